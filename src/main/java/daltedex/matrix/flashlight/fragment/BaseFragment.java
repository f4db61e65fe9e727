/*
 * Adds lazy loading and visibility callbacks on top of BBaseFragment for fragments shown in a
 * pager. onLazyLoad runs once per creation, at the first moment the fragment is both user-visible
 * and has a view, whether that moment comes in setUserVisibleHint or in onViewCreated.
 * onUserVisibleChanged then reports true on every visible hint and false only after a true.
 * onCreate and onDestroy reset the flags, so a recreated instance loads again.
 */
package daltedex.matrix.flashlight.fragment;

import android.os.Bundle;
import android.view.View;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

public abstract class BaseFragment extends BBaseFragment {
	private static final String TAG = BaseFragment.class.getSimpleName();
	private boolean pendingLoad;
	private boolean lazyLoaded;
	private View contentView;
	private boolean reuseView;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Hints can arrive before the view exists; in that case onViewCreated performs the pending
		// load and the visible callback itself.
		if (contentView == null)
			return;

		if (pendingLoad && isVisibleToUser) {
			onLazyLoad();
			pendingLoad = false;
		}

		if (isVisibleToUser) {
			onUserVisibleChanged(true);
			lazyLoaded = true;
		} else if (lazyLoaded) {
			lazyLoaded = false;
			onUserVisibleChanged(false);
		}
	}


	protected void onUserVisibleChanged(boolean visible) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetState();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only the first view after a reset is stored; a later view given to the same instance
		// leaves contentView and the flags untouched.
		if (contentView == null) {
			contentView = view;
			if (getUserVisibleHint()) {
				if (pendingLoad) {
					onLazyLoad();
					pendingLoad = false;
				}
				onUserVisibleChanged(true);
				lazyLoaded = true;
			}
		}
		bbase.loge("onViewCreated:" + (contentView == view));
		super.onViewCreated(reuseView ? contentView : view, savedInstanceState);
	}

	protected void onLazyLoad() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		resetState();
	}


	private void resetState() {
		pendingLoad = true;
		lazyLoaded = false;
		contentView = null;
		reuseView = true;
	}

	@Override
	public String getCustomPageName() {
		// Only these three subclasses get a custom page name; every other subclass returns null.
		return this instanceof FlashLightFragment ? "FlashLightFragment" :
				this instanceof ScreenLightFragment ? "ScreenLightFragment" :
						this instanceof SettingFragment ? "SettingFragment" : null;
	}
}
