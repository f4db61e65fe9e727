/*
 * Daemon thread that steps an 18-step on/off cycle through the listener while FlashController
 * reports the flash on, and otherwise polls every 500 ms. stopRunning clears a volatile flag, so
 * the loop exits after its current sleep.
 */
package daltedex.matrix.flashlight.camera;

public class SosFlashThread extends Thread {

	private volatile boolean running = true;
	private FlashListener listener;

	public void stopRunning() {
		running = false;
	}

	public SosFlashThread(FlashListener listener) {
		super(SosFlashThread.class.getSimpleName());
		setDaemon(true);
		this.listener = listener;
	}

	@Override
	public void run() {
		super.run();

		int index = 0;
		int len = 18;

		try {
			while (running) {

				if (!FlashController.isFlashOn()) {
					listener.onUnavailable();
					sleep(500);
					continue;
				}

				// even steps turn the light on, odd steps turn it off
				index = (index % len);
				if (index % 2 == 0) {
					if (listener != null) {
						listener.onTurnOn();
					}
				} else {
					if (listener != null) {
						listener.onTurnOff();
					}
				}

				// Step 5 and step 11 pause 600 ms. Steps 6, 8 and 10 stay on for 1000 ms, and
				// steps 7 and 9 stay off for 600 ms. Step 17 rests 1100 ms before the cycle wraps.
				// All other steps take 300 ms.
				if (index == len - 1) {
					sleep(1100);
				} else if (index == 5 || index == 11) {
					sleep(600);
				} else if (index == 6 || index == 8 || index == 10) {
					sleep(1000);
				} else if (index == 7 || index == 9) {
					sleep(600);
				} else {
					sleep(300);
				}

				++index;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
