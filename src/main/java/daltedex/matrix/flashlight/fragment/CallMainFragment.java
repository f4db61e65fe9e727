/*
 * Hosts the call-show screen: an enable switch, a guide animation that runs until call show is on,
 * and a pager of style lists. onCreateView wires these in order: it finds the views, attaches the
 * switch listener, adds the process-wide switch-config listener, builds the pager and registers a
 * broadcast receiver that turns the switch on, then asks bbase.hades whether call-show content may
 * load. A remote switch-config update posts a SwitcherChangeEvent that rebuilds the pager, and a
 * SkinChangeEvent retints the switch and tabs; both arrive on the main thread through EventBus,
 * which is registered in onCreateView and unregistered in onDestroyView.
 */
package daltedex.matrix.flashlight.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.listener.ApplyListener;
import cn.daltedex.colibrow.incomingcall.logger.CallLogger;
import cn.daltedex.colibrow.incomingcall.loader.CallShowLoader;
import cn.daltedex.colibrow.incomingcall.utils.CallLogUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallTimeUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.SwitchUtils;
import cn.daltedex.colibrow.incomingcall.view.ButtonGuideView;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.bean.SkinBean;
import daltedex.matrix.flashlight.bean.SkinChangeEvent;
import daltedex.matrix.flashlight.bean.SwitcherChangeEvent;
import daltedex.matrix.flashlight.callshow.CallSettings;
import daltedex.matrix.flashlight.common.FlashConfig;
import daltedex.matrix.flashlight.common.SettingPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallMainFragment extends BBaseFragment {
    private SwitchCompat switchView;

    private BroadcastReceiver switchReceiver;
    protected ButtonGuideView buttonGuideView;
    private SharePreUtils sharePreUtils;
    private SkinBean skinBean;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CallPagerAdapter pagerAdapter;
    private static final String TAG = "vz-CallMainFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bbase.log(TAG, "onCreateView " );
        View root = inflater.inflate(R.layout.fragment_phoneshow_main, container, false);
        // The network check only warns with a toast; the screen is built either way.
        if (!CallUtils.isNetworkAvailable(bbase.app())) {
            Toast.makeText(bbase.app(), getResources().getString(R.string.network_not_available),
                    Toast.LENGTH_SHORT).show();
        }

        sharePreUtils = SharePreUtils.getInstance();
        // Pairs with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so each created view must be matched by a destroyed one.
        EventBus.getDefault().register(this);
        // initViews must run first, because the listener, pager and tint steps all use the views
        // it finds.
        initViews(root);
        initSwitchListener();
        registerSwitchListener();
        initViewPager(false);
        registerSwitchReceiver();

        bbase.hades().checkCanLoad(new CheckLoadCallback());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retints on every resume, replacing the yellow set in initViews; a missing skin gives
        // color 0, which is fully transparent.
        applyThemeColor(getSkinColor());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unregisterSwitchReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != buttonGuideView) {
            buttonGuideView.stopGuide();
        }
    }

    protected void initViews(View rootView) {
        //switch
        switchView = (SwitchCompat) rootView.findViewById(R.id.sw_phone_show_switch);
        // The stored state is restored before initSwitchListener attaches the listener, so this
        // does not run the enable logic or record statistics.
        if (isCallShowEnabled()) {
            switchView.setChecked(true);
        }
        //buttonGuideView
        buttonGuideView = (ButtonGuideView) rootView.findViewById(R.id.buttonGuide);
        // The guide follows CallViewManager's enabled flag, which is read separately from the
        // store that sets the switch.
        if (CallViewManager.getInstance(getActivity()).isCallShowEnabled()) {
            buttonGuideView.setVisibility(View.GONE);
        } else {
            buttonGuideView.startGuide();
        }
        //viewPager
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_show_main);

        //tablayout
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLyout_show_main);

        applyThemeColor(Color.YELLOW);
    }

    protected void initSwitchListener() {

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                boolean notificationStatus = CallUtils.isNotificationListenerEnabled(getActivity());
                // Enabling goes ahead even without notification-listener access; the settings
                // screen only prompts the user, and a missing settings activity is caught and
                // logged.
                if (isChecked && !notificationStatus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ||
                            (Build.MANUFACTURER.equals("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                        // 7.0+ (or Xiaomi 5.0+) - Let user set notification access in system
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.toast_go_to_settings), Toast.LENGTH_LONG).show();
                        try {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }

                if (isChecked) {
                    buttonGuideView.setVisibility(View.GONE);
                }

                // The state is saved for both on and off, while the statistics below run only when
                // turning on.
                getCallShowStore().setCallShowState(isChecked);
                //add statistic
                if (isChecked) {
                    String callshowTitle = getCallShowStore().getCallStyle();
                    CallViewStyleEnum callViewStyleEnum = CallViewStyleEnum.getStyleByTitle(callshowTitle);
                    // Usage is counted only for a style that is both available and supported;
                    // otherwise an error is logged instead, and call show stays enabled anyway.
                    if (!CallTimeUtils.isUnavailable(callViewStyleEnum) && CallTimeUtils.isSupported(callViewStyleEnum)) {
                        getCallShowStats().recordEventIfValued("Special_Effect_Use_PV", callshowTitle);
                        getCallShowStats().logEvent("Use_Call_Show_UV");
                    } else {
                        CallLogUtils.logError("\u5f00\u542f\u4e3b\u9898\u65f6\u4e25\u91cd\u9519\u8bef");
                    }
                }
            }
        });
    }

    /**
     * get the skin color
     * @return the skin color, or 0 if no skin is available
     */
    public int getSkinColor() {
        int skinColor = 0;
        // Only a found skin is cached, so after a failed lookup the next call tries SkinUtils
        // again.
        if (null == skinBean) {
            skinBean = SettingPrefs.getCurrentSkin();
        }
        if (null != skinBean ) {
            skinColor = skinBean.themeColor;
        }else {
            CallLogUtils.reportError();
        }

        return skinColor;
    }

    private ApplyListener getCallShowStore() {
        return CallSettings.getInstance();
    }

    private CallLogger getCallShowStats() {
        return CallViewManager.getInstance(getActivity()).getCallLogger();
    }

    protected void applyThemeColor(int color) {
        // Apply color to switch
        SwitchUtils.tintSwitch(switchView, color);
        // Unselected tab text uses the same color at alpha 77 of 255, about 30% opaque; yellow,
        // for example, becomes argb(77, 255, 255, 0).
        final int colorAlpha = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color));

        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setTabTextColors(colorAlpha, color);

    }

    private boolean isCallShowEnabled() {
        return getCallShowStore().isCallShowState();
    }

    /**
     * Called by the broadcast receiver; turning the switch on fires its listener and so runs the
     * full enable path, and nothing happens if it is already on.
     */
    protected void checkSwitch() {
        switchView.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLightSkinChangeEvent(SkinChangeEvent switchChangeEvent) {
        bbase.loge("vz-CallMainFragment", "handleLightSkinChangeEvent");
        applyThemeColor(getSkinColor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitcherChange(SwitcherChangeEvent switchChangeEvent) {
        bbase.log(TAG, "onSwitcherChange");
        // Replaces the adapter, so a changed flag adds or removes the hot tab.
        initViewPager(false);
    }

    /**
     * Static, so the single stored listener holds no fragment; it reaches live fragments only
     * through the EventBus post.
     */
    static class SwitchConfigListener implements SwitchConfigManagerImpl.SwitchConfigUpdateListener {
        @Override
        public void onUpdate() {
            EventBus.getDefault().post(new SwitcherChangeEvent());
            bbase.log(TAG, "onUpdate");
        }
    }
    private static SwitchConfigListener switchConfigListener;

    /**
     * Added once per process; later fragment instances reuse the same listener.
     */
    private void registerSwitchListener() {
        if (null == switchConfigListener) {
            switchConfigListener = new SwitchConfigListener();
            bbase.switches().addSwitchConfigUpdateListener(switchConfigListener);
        }

    }

    void initViewPager(boolean test){
        bbase.log(TAG, "initViewPage " + test);
        // With the flag off and no test override there is one tab with id 3 and the tab strip is
        // hidden; id 3 falls to the default branch in getItem and yields the new-styles page.
        // Otherwise two tabs are shown, hot with id 1 and new with id 2.
        if (!FlashConfig.SwitchFlags.isSw79Open() && !test) {
            tabLayout.setVisibility(View.GONE);
            ArrayList<TabItem> items = new ArrayList<>();
            items.add(new TabItem(3, getString(R.string.title_new)));
            pagerAdapter = new CallPagerAdapter(getChildFragmentManager(), items);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            ArrayList<TabItem> items = new ArrayList<>();
            items.add(new TabItem(1, getString(R.string.title_hot)));
            items.add(new TabItem(2, getString(R.string.title_new)));
            pagerAdapter = new CallPagerAdapter(getChildFragmentManager(), items);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Builds one page per TabItem, choosing the fragment from hotId and taking the tab titles from
     * the items.
     */
    class CallPagerAdapter extends FragmentPagerAdapter {
        ArrayList<TabItem> items;

        CallPagerAdapter(FragmentManager fm, ArrayList<TabItem> items){
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            TabItem item = items.get(position);
            bbase.loge("vz-CallMainFragment", "getItem " + position + ", hotId: " + item.hotId);
            switch (item.hotId) {
                case 1 :
                    return createHotFragment();
                case 2:
                default:
                    return createNewFragment();
            }
        }

        /**
         * FragmentPagerAdapter tags its cached fragments by this id, so the single-tab id 3 and
         * the two-tab id 2 never reuse each other's fragment, although both show new styles.
         */
        @Override
        public long getItemId(int position) {
            return items.get(position).hotId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }
    }

    /**
     * hotId both picks the page fragment and serves as the adapter's item id.
     */
    class TabItem {
        int hotId;
        String title;

        public TabItem(int hotId, String title) {
            this.hotId = hotId;
            this.title = title;
        }
    }

    private Fragment createNewFragment() {
        bbase.log(TAG, "createNewFragment");
        return new CallShowNewFragment();

    }

    private Fragment createHotFragment() {
        bbase.log(TAG, "createHotFragment");
        return new CallShowHotFragment();
    }

    private void registerSwitchReceiver() {
        // Registered once per view; onDestroyView unregisters it and clears the field, so the next
        // onCreateView registers again.
        if (null == switchReceiver) {
            switchReceiver = new SwitchReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.daltedex.colibrow.incomingcall.switch");
            getActivity().registerReceiver(switchReceiver, filter);
        }
    }

    private void unregisterSwitchReceiver() {
        if (switchReceiver != null) {
            getActivity().unregisterReceiver(switchReceiver);
            switchReceiver = null;
        }
    }

    private class SwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the call-show switch action turns the switch on; any other action is ignored.
            if ("cn.daltedex.colibrow.incomingcall.switch".equals(intent.getAction())) {
                checkSwitch();
            }
        }
    }

    /**
     * Static and holding no fragment, so a late answer cannot touch a destroyed view; only success
     * starts loading, while token failures and errors are ignored.
     */
    private static class CheckLoadCallback implements HadesManager.OnCheckCanLoadCallBack {

        @Override
        public void OnSuccess() {
            CallShowLoader.load(bbase.app());
        }

        @Override
        public void OnTokenFail() {

        }

        @Override
        public void OnError() {

        }
    }
}
