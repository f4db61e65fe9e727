/*
 * Toggles a flash on and off at a fixed interval by having a Handler message repost itself; start
 * begins with an on call and stop cancels the pending message.
 */
package daltedex.matrix.flashlight.camera;

import android.os.Handler;
import android.os.Message;

public class FrequencyFlasher {

	private boolean active = false;
	private boolean lightOn = false;
	private long interval = 0;
	private final Handler handler;

	private FlashListener listener;

	public FrequencyFlasher(long interval, FlashListener listener) {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (active) {
					synchronized (FrequencyFlasher.this) {
						long intervalMs = getInterval();
						// A negative interval is clamped to 0, which reposts at once.
						intervalMs = intervalMs < 0 ? 0 : intervalMs;
						if (lightOn) {
							if (listener != null) {
								listener.onTurnOn();
							}
						} else {
							if (listener != null) {
								listener.onTurnOff();
							}
						}
						// Flipping after notifying makes start's lightOn = true give onTurnOn
						// first, then onTurnOff one interval later.
						lightOn = !lightOn;
						sendMessageDelayed(obtainMessage(1), intervalMs);
					}
				}
				super.handleMessage(msg);
			}
		};
		this.interval = interval;
		this.listener = listener;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}

	public synchronized void start() {
		active = true;
		lightOn = true;
		handler.sendMessage(handler.obtainMessage(1));
	}

	public void stop() {
		handler.removeMessages(1);
		// With active false, a message that still arrives neither notifies nor reschedules.
		active = false;
		lightOn = false;
	}
}
