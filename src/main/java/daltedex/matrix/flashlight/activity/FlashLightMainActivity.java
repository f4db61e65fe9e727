/*
 * Hosts the main screen: a tab layout over a view pager whose pages, titles and ids come from a
 * tab helper, with shared preferences tracking first launch, flash support and which tab badges
 * are still pending. onCreate sets the layout, records the first launch and starts a shake guide
 * on it, then builds views, pager and listeners in that order. Launch intents, on create or on new
 * intent, can jump to a tab by action and post a sticky event naming where the launch came from.
 * Skin change events are received between start and stop. Pause and destroy stop the flash service
 * and record permission state.
 */
package daltedex.matrix.flashlight.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseMainBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.flyco.tablayout.CommonTabLayout;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.app.MainApplication;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.bean.SkinBean;
import daltedex.matrix.flashlight.bean.SkinChangeEvent;
import daltedex.matrix.flashlight.bean.StartMainActivityFromEvent;
import daltedex.matrix.flashlight.camera.ExitHelper;
import daltedex.matrix.flashlight.camera.ShakeLightGuide;
import daltedex.matrix.flashlight.camera.RemoteConfigManager;
import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.common.SettingPrefs;
import daltedex.matrix.flashlight.notification.NotificationBarManager;
import daltedex.matrix.flashlight.pocketsphinx.support.LanguageChecker;
import daltedex.matrix.flashlight.shortcut.MainIconDelegate;
import daltedex.matrix.flashlight.speech.SpeechModelInitializer;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.utils.MaterialHelper;
import daltedex.matrix.flashlight.utils.PermissionUtils;
import daltedex.matrix.flashlight.widget.TabPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashLightMainActivity extends BBaseMainBaseActivity {

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * Current skin; its themeColor tints tab icons and the indicator, and it is re-read on every
     * skin change event.
     */
    private SkinBean skinConfig;
    private TabPagerHelper tabHelper;
    private ShakeLightGuide shakeLightGuide;
    private ExitHelper exitHelper;
    private SharePreUtils prefs;
    private boolean isFirstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_light_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(R.color.background_setting_toolbar);
        }

        prefs = SharePreUtils.getInstance();
        // A stored time of 0 means no launch has been recorded yet. Storing the current time makes
        // this branch run only on the first launch; the popup ad helper also treats 0 as not yet
        // launched.
        if (prefs.getLong("flashlight_first_launch", 0) == 0){
            isFirstLaunch = true;
            prefs.putLong("flashlight_first_launch", System.currentTimeMillis());
            shakeLightGuide = new ShakeLightGuide();
            shakeLightGuide.start(this);
        }

        //拉取远程配置
        RemoteConfigManager.getInstance().fetchConfig(getApplicationContext());

        // Order matters: setupPager needs tabLayout from initViews, and setupListeners uses
        // tabHelper, pagerAdapter and skinConfig from setupPager.
        initViews();
        setupPager();
        setupListeners();

        bbase.permission().showDialogFirstStart(this, true, true, true, true);

        //记录Open_PV
        bbase.usage().record("App_Open_PV", BaseConfig.getAbTestName());
        // Runs after the pager exists, since handleIntent switches pages only when viewPager is
        // non-null.
        handleIntent(getIntent());
        MainIconDelegate.recordShortcutEntry(this);

        bbase.appwall().init();
        bbase.appwall().requestData();

        if (LanguageChecker.isLanguageSupported()){
            SpeechModelInitializer.init();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance that receives a new launch intent gets the same tab switching as
        // onCreate.
        handleIntent(intent);
    }

    private void initViews() {
        tabLayout = (CommonTabLayout) findViewById(R.id.fragment_ctl);
        viewPager = (ViewPager) findViewById(R.id.fragment_vp);
        exitHelper = new ExitHelper();
    }

    private void setupPager() {
        tabHelper = new TabPagerHelper(tabLayout, getResources());
        skinConfig = SettingPrefs.getCurrentSkin();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);

                // Each badge shows until its tab is first opened. The flag defaults to true and is
                // cleared once. For example, the first selection of page 1 hides the image badge
                // on tab 1 and stores false, so later visits skip this.
                if (prefs.getBoolean("phone_show_red_point_show", true)
                        && position == 1) {
                    tabLayout.hideImageBadge(1);
                    prefs.putBoolean("phone_show_red_point_show", false);
                }
                if (prefs.getBoolean("setting_red_point_show", true)
                        && position == 2) {
                    tabLayout.hideMsg(2);
                    prefs.putBoolean("setting_red_point_show", false);
                }
                // Page 1 uses the app background colour for the status bar; every other page uses
                // the toolbar colour set in onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (position == 1) {
                        setStatusBarColor(R.color.background_app);
                    } else {
                        setStatusBarColor(R.color.background_setting_toolbar);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab taps drive the pager and page changes drive the tab, keeping both in step.
        tabHelper.setTabListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position, View tab) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position, View tab) {

            }
        });

        tabHelper.setPopupCallback(new TabPagerHelper.OnTabResetListener() {

            @Override
            public void onTabReset() {
                // notifyDataSetChanged makes the pager call getItemPosition again, so fragments no
                // longer reported as tab fragments are removed.
                pagerAdapter.notifyDataSetChanged();
            }
        });

        tabLayout.setTintMode(true);
        tabLayout.setIconTintColor(skinConfig.themeColor);
        tabLayout.setIndicatorColor(skinConfig.themeColor);

        // Flash support is checked only until it has been confirmed once. A device with flash
        // opens on page 0 and stores the flag. A device without flash opens on page 1 on every
        // launch and reports its manufacturer only once, guarded by the upload flag.
        if (!prefs.getBoolean("is_support_flash", false)) {
            if (daltedex.matrix.flashlight.camera.FlashController.hasFlash(getApplicationContext())) {
                viewPager.setCurrentItem(0);
                prefs.putBoolean("is_support_flash", true);
            } else {
                viewPager.setCurrentItem(1);
                if (prefs.getBoolean("is_upload_mode", true)) {
                    bbase.usage().record("UnSupport_Flash_Phone", Build.MANUFACTURER);
                    prefs.putBoolean("is_upload_mode", false);
                }
            }
        } else {
            viewPager.setCurrentItem(0);
        }

        // Badges are shown at startup for every flag that has not yet been cleared by visiting its
        // tab.
        if (prefs.getBoolean("phone_show_red_point_show", true)) {
            tabLayout.showImageBadge(1, R.drawable.gif_flicker);
        }
        if (prefs.getBoolean("setting_red_point_show", true)) {
            tabLayout.showDot(2);
        }
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLightSkinChangeEvent(SkinChangeEvent event) {
        bbase.loge("MainActivity收到通知");
        updateIndicatorColor();
    }

    private void updateIndicatorColor() {
        // Skips the update when an event arrives before the tab layout exists or while there are
        // no tabs.
        if (null != tabLayout && tabHelper.getTabCount() > 0) {
            skinConfig = SettingPrefs.getCurrentSkin();
            tabLayout.setIndicatorColor(skinConfig.themeColor);
            tabLayout.setIconTintColor(skinConfig.themeColor);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop. EventBus rejects a
        // second register of the same subscriber without an unregister in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlashController.prepare(getApplicationContext());
        DailyRecorder.recordDaily("Front_Active_UV");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flash service is stopped here only when the saved flash state is close; any other
        // state leaves it untouched on pause.
        if ("close".equals(prefs.getString("flash_light_state", "close"))) {
            FlashController.stopFlashService(getApplicationContext(), "from_pause_app");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isExitMaterialEnable() {
        return true;
    }

    @Override
    protected AccountConfig.MaterialBean exitMaterial() {
        return bbase.account().getMaterial().getExit();
    }

    @Override
    protected int exitMaterialDelayLoadtime() {
        return 3000;
    }

    @Override
    public void onBackPressed() {
        // ExitHelper gets the first chance to consume the back press. Only when it returns false
        // does the activity close and clear the foreground flag.
        if (!exitHelper.handleBackPress(this)) {
            super.onBackPressed();
            MainApplication.isForeground = false;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        // Stopping the service is wrapped so a failure there cannot prevent the rest of the
        // teardown, including super.onDestroy. The reason string records whether the flash was off
        // or still on when the app closed.
        try {
            if ("close".equals(prefs.getString("flash_light_state", "close"))) {
                FlashController.stopFlashService(getApplicationContext(), "from_close_app");
            } else {
                FlashController.stopFlashService(getApplicationContext(), "from_close_flashandapp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records, once per day, whether the overlay permission is granted at the time the app
        // closes.
        if (PermissionUtils.hasOverlayPermission(getApplicationContext())) {
            DailyRecorder.recordDaily("PopUp_Permission_Open_UV");
        } else {
            DailyRecorder.recordDaily("PopUp_Permission_Close_UV");
        }

        // The usage stats permission is checked only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (PermissionUtils.hasUsageStatsPermission(getApplicationContext())) {
                DailyRecorder.recordDaily("Usage_Permission_Open_UV");
            } else {
                DailyRecorder.recordDaily("Usage_Permission_Close_UV");
            }
        }

        bbase.rate().setOnRateClickListener(null);
        SharePreUtils.getInstance().putBoolean("fshow_permission_dialog", true);

        // Releases the ad materials at indexes 0 and 1 of the others list; index 1 is the same
        // source the popup ad helper loads from.
        MaterialHelper.releaseMaterial(bbase.account().getMaterial().getOthers().get(0).getDavinciId());
        MaterialHelper.releaseMaterial(bbase.account().getMaterial().getOthers().get(1).getDavinciId());

        if (shakeLightGuide != null){
            shakeLightGuide.stop();
            shakeLightGuide = null;
        }
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        // Intents with no action are ignored entirely, including the notification manager hand-off
        // below.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            int position = -1;
            StartMainActivityFromEvent.FROM from = null;
            // Unknown actions leave position at -1, so no page switch or event happens, but the
            // intent still reaches NotificationBarManager. For example, action_show_setting_shake
            // selects page 2 and posts GUIDE_SHAKE_LIGHT.
            switch (intent.getAction()) {
                case "action_shortcut_bar_show_cancel_setting":
                    position = 2;
                    from = StartMainActivityFromEvent.FROM.NOTIFICATION_SETTING_CANCEL;
                    break;
                case "action_shortcut_bar_phone_show":
                    position = 1;
                    from = StartMainActivityFromEvent.FROM.NOTIFICATION_PHONESHOW;
                    break;
                case "action_show_setting_shake":
                    position = 2;
                    from = StartMainActivityFromEvent.FROM.GUIDE_SHAKE_LIGHT;
                    break;
            }
            if (viewPager != null && position >= 0) {
                viewPager.setCurrentItem(position);
                // Posted sticky so a subscriber that registers after this point still receives
                // where the launch came from.
                EventBus.getDefault().postSticky(new StartMainActivityFromEvent(from));
            }
            NotificationBarManager.onIntentReceived(this, intent);
        }
    }

    /**
     * 设置状态栏颜色
     */
    private void setStatusBarColor(int colorRes) {
        Window window = getWindow();
        // The translucent flag must be cleared and system bar background drawing enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, colorRes));

        // The layout root is set to fit system windows so content is not drawn under the now
        // opaque status bar.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (content != null) {
            ViewCompat.setFitsSystemWindows(content, true);
        }
    }

    /**
     * Delegates count, titles, ids and fragments to tabHelper, so the set of tabs can change at
     * runtime.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabHelper.getTabTitle(position);
        }

        public Fragment getItem(int position) {
            return tabHelper.getFragment(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter keys its cached fragments by this id, so a new id at a position
            // yields a new fragment rather than reusing the old one.
            return tabHelper.getItemId(position);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to drop fragments that are no longer tabs after
            // notifyDataSetChanged; tab fragments keep their place.
            return tabHelper.isTabFragment((Fragment) object) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabHelper.getTabCount();
        }
    }
}
