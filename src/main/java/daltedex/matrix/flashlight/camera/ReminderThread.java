/*
 * Runs a daemon thread that blinks the flash in groups of three, waiting blink ms between flashes
 * in a group and pause ms after the group, and waits in 600 ms steps while FlashController reports
 * the flash off. When finishable, it stops and calls finishListener after the second group.
 */
package daltedex.matrix.flashlight.camera;

public class ReminderThread extends Thread {

	/**
	 * The loop sees this only at its next check, after the current blink cycle ends.
	 */
	public void stopRunning() {
		running = false;
	}

	public interface ReminderCallback {
		void onFinished();
	}

	private volatile boolean running = true;

	private FlashListener listener;

	private long pauseDuration = 0;
	private long blinkDuration = 0;
	private boolean finishable = false;

	private ReminderCallback finishListener;

	public ReminderThread(FlashListener listener, long pause, long blink, boolean finish, ReminderCallback finishListener) {
		super(ReminderThread.class.getSimpleName());
		setDaemon(true);
		this.listener = listener;
		pauseDuration = pause;
		blinkDuration = blink;
		finishable = finish;
		this.finishListener = finishListener;
	}

	public boolean isFinishable() {
		return finishable;
	}

	public long getBlinkDuration() {
		return blinkDuration;
	}

	public long getPauseDuration() {
		return pauseDuration;
	}

	@Override
	public void run() {
		int circleCount = 0;
		int circleId = 0;

		try {

			while (running) {
				if (!FlashController.isFlashOn()) {
					listener.onUnavailable();
					sleep(600);
					continue;
				}

				synchronized (this) {
					++circleId;
					boolean finish = isFinishable();
					long pause = getPauseDuration();
					long blink = getBlinkDuration();

					if (listener != null) {
						listener.onTurnOn() ;
					}
					sleep(blink);

					if (listener != null) {
						listener.onTurnOff();
					}

					if (circleId < 3) {
						sleep(blink);
					} else {
						sleep(pause);
						// circleCount counts flashes since start: it is 2 at the end of the first
						// group and 5 at the end of the second, so a finishable reminder ends
						// after six flashes.
						if (finish && circleCount > 4) {
							if (finishListener != null) {
								finishListener.onFinished();
							}
							break;
						}
						circleId = 0;
					}

					if (finish != isFinishable()) {
						circleId = 0;
						circleCount = 0;
					}

					++circleCount;
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
