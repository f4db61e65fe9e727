/*
 * Shows a clickable button with a spinning view that opens the lucky-windmill screen from bbase,
 * until the daily windmill count kept by DaySettingManager reaches 3. The constructor checks that
 * count first, and wires the click listener and rotation only when the count is below it. Each ad
 * shown from the windmill reports back through a weakly held listener, which bumps the count and
 * rechecks it.
 */
package daltedex.matrix.flashlight.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.daltedex.business.bbase;
import com.daltedex.tark.windmill.LuckyWindmill;

import java.lang.ref.WeakReference;

public class AppWallController {

	private View rotateTarget;
	private View clickView;

	private RotateAnimation rotateAnimation;

	/**
	 * Hides clickView and returns false once the count is 3 or more; a count of 2 leaves it
	 * visible.
	 */
	private boolean checkShouldShow(View clickView) {
		int count = DaySettingManager.getInstance().getWindmillCount();
		bbase.loge("vz-WindmillMgr", "onCheckShow " + count);
		if (count >= 3) {
			clickView.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

	class WindmillListener implements LuckyWindmill.Listener {

		/**
		 * Held weakly so the listener passed to showLuckWind does not by itself keep the
		 * controller reachable; once it is collected, ad callbacks are dropped.
		 */
		private WeakReference<AppWallController> controllerRef;

		public WindmillListener(AppWallController controller) {
			controllerRef = new WeakReference<>(controller);
		}

		@Override
		public void onShow() {
		}

		@Override
		public void onAdsShow() {
			AppWallController controller = controllerRef.get();
			if (controller != null) {
				controller.onAdsShown();
			}
		}

		@Override
		public void onAdsClick() {
		}

		@Override
		public void onAdsClose() {
		}

		@Override
		public void onTryAgain() {
		}

		@Override
		public void onExit() {
		}
	}

	public AppWallController(View clickView, View rotateTarget) {
		if (checkShouldShow(clickView)) {
			this.clickView = clickView;
			this.rotateTarget = rotateTarget;

			this.clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bbase.luckwind().showLuckWind(new WindmillListener(AppWallController.this));
				}
			});

			// Spins the target one full turn counterclockwise about its centre every 2.5 s at
			// constant speed, repeating until stopRotation clears it.
			rotateAnimation = new RotateAnimation(0, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(2500);
			rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		}
	}

	/**
	 * Does nothing when the limit was already reached at construction, because rotateTarget is
	 * then left null.
	 */
	public void startRotation() {
		if (rotateTarget != null) {
			rotateTarget.startAnimation(rotateAnimation);
		}
	}

	public void stopRotation() {
		if (rotateTarget != null) {
			rotateTarget.clearAnimation();
		}
	}

	private void onAdsShown() {
		bbase.loge("vz-WindmillMgr", "onAdsShow : " + DaySettingManager.getInstance().incrementWindmillCount());

		checkShouldShow(clickView);
	}
}
