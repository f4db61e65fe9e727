/*
 * Builds the settings screen as one cached view tree of SettingView rows. Each row's listener
 * writes a preference, starts an activity or triggers a system action, and onResume reads the
 * stored preferences back to set each switch. The EventBus registration lasts from onCreate to
 * onDestroy and brings two kinds of events: skin changes, which recolor the switches, and a sticky
 * launch event naming a row to highlight. That row waits in pendingFrom until the fragment has a
 * view and is visible. The scroll view then scrolls to the row, and a TogglePressedRunnable blinks
 * its pressed state.
 */
package daltedex.matrix.flashlight.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.LedFlashActivity;
import daltedex.matrix.flashlight.activity.NotiReminderActivity;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.bean.SkinBean;
import daltedex.matrix.flashlight.bean.SkinChangeEvent;
import daltedex.matrix.flashlight.bean.StartMainActivityFromEvent;
import daltedex.matrix.flashlight.camera.AppWallController;
import daltedex.matrix.flashlight.camera.ShakeDetector;
import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.common.SettingPrefs;
import daltedex.matrix.flashlight.notification.NotificationBarManager;
import daltedex.matrix.flashlight.shortcut.MainIconDelegate;
import daltedex.matrix.flashlight.utils.EmailUtils;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.utils.PermissionUtils;
import daltedex.matrix.flashlight.utils.ShortcutUtils;
import daltedex.matrix.flashlight.widget.RangeSeekBar;
import daltedex.matrix.flashlight.widget.SettingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment {

    /**
     * initViews looks these rows up only once. rootView is kept in a field and reused, so these
     * references stay bound to the same rows every time the view is recreated.
     */
    private SettingView lightOnStartupView;
    private SettingView soundView;
    private SettingView shakeView;
    private SettingView shortcutView;
    private SettingView feedbackView;
    private SettingView notificationBarView;
    private SettingView shareView;
    private SettingView ledFlashView;
    private SettingView notiReminderView;
    private SettingView policyView;
    private SettingView testView;
    private SettingView permissionGuideView;

    private RelativeLayout shakeRateLayout;
    private SharePreUtils sharePreUtils;
    /**
     * Inflated on the first onCreateView and never cleared. Its null check is the test for whether
     * views and listeners exist yet.
     */
    private View rootView;
    private AppWallController appWallController;
    private RangeSeekBar shakeRateSeekBar;
    private ScrollView scrollView;

    /**
     * A launch source still waiting to be acted on. The sticky event sets it, and it is cleared
     * only after a scroll for a known row has been scheduled.
     */
    private StartMainActivityFromEvent.FROM pendingFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences helper and the bus registration come before super.onCreate. A sticky
        // StartMainActivityFromEvent that was already posted can therefore arrive before any view
        // exists, and it then just waits in pendingFrom.
        sharePreUtils = SharePreUtils.getInstance();
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        bbase.loge("Setting Fragment onCreateView");

        // Inflation and listener wiring happen only on the first call. Later calls return the same
        // tree, so listeners are never attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            initViews();
            initListeners();
        }

        // the cached root view may still be attached to a previous container
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        bbase.loge("Setting Fragment First Visible");
    }

    /**
     * The last visibility reported by onUserVisibleChanged. The sticky-event handler reads it to
     * decide whether to scroll now or wait.
     */
    private boolean visible = false;

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        bbase.log("vz-SettingFragment", "Setting Fragment Visible change "
                + visible);
        this.visible = visible;
        // A target that arrived while the page was hidden is handled on the next visible report.
        if (visible && pendingFrom != null) {
            scrollToPendingTarget();
        }
    }

    private void initViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_setting);
        lightOnStartupView = (SettingView) rootView.findViewById(R.id.sv_light_on_startup);
        notificationBarView = (SettingView) rootView.findViewById(R.id.sv_notification_bar);
        permissionGuideView = (SettingView) rootView.findViewById(R.id.sv_permission_guide);
        feedbackView = (SettingView) rootView.findViewById(R.id.sv_feedback);
        soundView = (SettingView) rootView.findViewById(R.id.sv_sound);
        notiReminderView = (SettingView) rootView.findViewById(R.id.sv_noti_reminder);
        appWallController = new AppWallController(rootView.findViewById(R.id.app_wall),
                rootView.findViewById(R.id.app_wall_windmill));
        // The reminder row is hidden on API levels below 18 (Jelly Bean MR2).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notiReminderView.setVisibility(View.GONE);
        } else {
            notiReminderView.setVisibility(View.VISIBLE);
        }
        shareView = (SettingView) rootView.findViewById(R.id.sv_share);
        shakeView = (SettingView) rootView.findViewById(R.id.sv_shake);
        shortcutView = (SettingView) rootView.findViewById(R.id.sv_shortcut);
        ledFlashView = (SettingView) rootView.findViewById(R.id.sv_led_flash);
        policyView = (SettingView) rootView.findViewById(R.id.sv_policy);
        testView = (SettingView) rootView.findViewById(R.id.sv_test);

        shakeRateLayout = (RelativeLayout) rootView.findViewById(R.id.shake_rate_rl);
        shakeRateSeekBar = (RangeSeekBar) rootView.findViewById(R.id.shake_rate_seekbar);

        updateSwitchColors();
    }

    private void initListeners() {
        lightOnStartupView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                // The preference is saved at once, and onResume reads the same preference back to
                // set this switch.
                SettingPrefs.setLightFlashOnOpen(isChecked);
                if (isChecked) {
                    DailyRecorder.recordDaily("Light_On_StartUp_UV");
                }
            }
        });

        notificationBarView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {

                bbase.log("vz-SettingFragment通知栏开关change " + isChecked);

                // A user change stops any guide blink still running on this row and resets its
                // count.
                if (notificationBarRunnable != null) {
                    notificationBarRunnable.cancel();
                }

                // The stored choice is applied before the launcher icon is updated and before
                // checkToShow runs.
                NotificationBarManager.setShowSetting(isChecked);
                MainIconDelegate.updateMainIcon(isChecked);

                Context context = view.getContext();
                NotificationBarManager.checkToShow(context.getApplicationContext());

                bbase.usage().record("Notification_Bar_Switch_Click_PV", BaseConfig.getAbTestName());
            }
        });

        permissionGuideView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                // Every tap opens the permission dialog, whatever the checked flag passed in.
                bbase.permission().showDialog(
                        getActivity(), true, true, true, true);
                bbase.usage().record("Permission_Guide_Click", BaseConfig.getAbTestName());
            }
        });

        soundView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                // onResume reads this key with a default of true, so sound stays on until the user
                // turns it off here.
                sharePreUtils.putBoolean("sound_on_open", isChecked);
            }
        });

        feedbackView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                // A tap opens an email composer, and the checked flag is ignored.
                EmailUtils.sendEmail(getActivity(), "feedback@mail.example");
            }
        });

        notiReminderView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {

                // The badge flag defaults to true, so the "new" label shows until the first tap
                // writes false. The check keeps the flag from being rewritten on every later tap.
                if (sharePreUtils.getBoolean("noti_reminder_new_show", true)) {
                    notiReminderView.setNewTextVisible(false);
                    sharePreUtils.putBoolean("noti_reminder_new_show", false);
                }

                Intent intent = new Intent(getActivity(), NotiReminderActivity.class);
                // The extra tells the reminder screen it was opened from settings.
                intent.putExtra("from_where", "setting");
                startActivity(intent);
            }
        });

        shareView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                PermissionUtils.shareText(getResources().getString(R.string.app_share), getActivity());
            }
        });

        shakeView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                bbase.loge("vz-SettingFragment", " ---------- onCheckedChanged ----------");
                if (shakeRunnable != null) {
                    shakeRunnable.cancel();
                }
                // The choice is stored before detection starts or stops. The rate row is shown
                // only while shaking is on, matching what onResume restores.
                sharePreUtils.putBoolean("open_shake_flash", isChecked);
                if (isChecked) {
                    shakeRateLayout.setVisibility(View.VISIBLE);
                    FlashController.startShakeDetect(getActivity());
                    bbase.usage().record("Shake_Set_Open_PV", BaseConfig.getAbTestName());
                } else {
                    shakeRateLayout.setVisibility(View.GONE);
                    FlashController.stopShakeDetect(getActivity());

                }

                // Unlike the other rows, this badge is cleared based on the view's current state,
                // not the stored flag.
                if (shakeView.isNewTextVisible()) {
                    shakeView.setNewTextVisible(false);
                    sharePreUtils.putBoolean("show_red_hot_show", false);
                }
            }
        });

        // The seek bar starts at the detector's current threshold.
        shakeRateSeekBar.setValue(ShakeDetector.getShakeLimitSpeed());
        shakeRateSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // The threshold is written only when the change is not flagged as coming from the
                // user and the lower value is at least 30. For example, a min of 42.7 is stored as
                // 42, while a min of 25 leaves the old value.
                if (!isFromUser && min >= 30) {
                    bbase.log("SettingFragment", "" + (int) min);
                    ShakeDetector.setShakeLimitSpeed((int) min);
                }
            }
        });

        shortcutView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                bbase.usage().record("ShortCut_Set_Click_PV", BaseConfig.getAbTestName());
                // The camera package's FlashController is written out in full because the imported
                // FlashController is the utils one. The shortcut is added only if the device
                // reports a flash; otherwise a no-flash message is shown.
                if (daltedex.matrix.flashlight.camera.FlashController
                        .hasFlash(getActivity().getApplicationContext())) {
                    Toast.makeText(getActivity(), getString(R.string.has_create_shortcut),
                            Toast.LENGTH_LONG).show();
                    ShortcutUtils.addShortcut(getActivity(), getString(R.string.short_cut_name),
                            R.mipmap.short_cut_flash);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.dialog_no_flash_message),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        ledFlashView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                if (sharePreUtils.getBoolean("led_red_new_show", true)) {
                    ledFlashView.setNewTextVisible(false);
                    sharePreUtils.putBoolean("led_red_new_show", false);
                }
                startActivity(new Intent(getActivity(), LedFlashActivity.class));
            }
        });

        policyView.setOnCheckedStatusListener(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View view, boolean isChecked) {
                // Any exception from starting the view intent is swallowed, such as when no app
                // can open the link, so the tap simply does nothing.
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/edit?usp=sharing"));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // At setup, each badge is shown while its flag still has the default value true. The
        // matching tap handler then hides the badge and writes false.
        if (sharePreUtils.getBoolean("led_red_new_show", true)) {
            ledFlashView.setNewTextVisible(true);
        }
        if (sharePreUtils.getBoolean("noti_reminder_new_show", true)) {
            notiReminderView.setNewTextVisible(true);
        }
        if (sharePreUtils.getBoolean("show_red_hot_show", true)) {
            shakeView.setNewTextVisible(true);
        }
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLightSkinChangeEvent(SkinChangeEvent skinChangeEvent) {
        updateSwitchColors();
    }

    /**
     * Skin events can arrive before the view is inflated; the rootView check skips recoloring
     * then, and initViews applies the colors after inflation.
     */
    private void updateSwitchColors() {
        if (rootView != null) {
            SkinBean skinBean = SettingPrefs.getCurrentSkin();
            lightOnStartupView.setSwitchColor(skinBean.themeColor);
            notificationBarView.setSwitchColor(skinBean.themeColor);
            soundView.setSwitchColor(skinBean.themeColor);
            ledFlashView.setSwitchColor(skinBean.themeColor);
            notiReminderView.setSwitchColor(skinBean.themeColor);
            shakeView.setSwitchColor(skinBean.themeColor);
        }
    }

    @Override
    public void onStart() {
        bbase.loge("Setting Fragment onStart");
        super.onStart();

    }

    @Override
    public void onResume() {
        bbase.loge("Setting Fragment onResume");

        // The app wall rotates only between onResume and onPause.
        appWallController.startRotation();
        // Every resume re-reads the switches from storage, so changes made on other screens appear
        // here. While the startup light is on, its daily record is also made on each resume.
        if (SettingPrefs.isLightFlashOnOpen()) {
            lightOnStartupView.setChecked(true);
            DailyRecorder.recordDaily("Light_On_StartUp_UV");
        } else {
            lightOnStartupView.setChecked(false);
        }
        notificationBarView.setChecked(NotificationBarManager.shouldShow());
        soundView.setChecked(sharePreUtils.getBoolean("sound_on_open", true));

        if (sharePreUtils.getBoolean("open_shake_flash", false)) {
            shakeView.setChecked(true);
            shakeRateLayout.setVisibility(View.VISIBLE);
        } else {
            shakeView.setChecked(false);
            shakeRateLayout.setVisibility(View.GONE);
        }

        // These two rows use setCheckKey rather than setChecked. Their values come from the
        // reminder and LED preferences, each with a default of false.
        notiReminderView.setCheckKey(sharePreUtils.getBoolean("open_noti_reminder", false));
        ledFlashView.setCheckKey(sharePreUtils.getBoolean("open_led_flash", false));

        super.onResume();
    }

    @Override
    public void onStop() {
        bbase.loge("Setting Fragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so events can reach this fragment for its whole
        // life, not just while its view exists.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sticky, so a launch event posted before this fragment registered is still delivered. It is
     * removed after handling so it is not replayed to later subscribers. If the page is hidden,
     * the target stays in pendingFrom.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStartMainActivityFromEvent(StartMainActivityFromEvent event) {
        pendingFrom = event.from;
        if (visible) {
            scrollToPendingTarget();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void scrollToPendingTarget() {
        // Without a built view there is nothing to scroll. pendingFrom is kept, so the next
        // visible report tries again.
        if (scrollView == null || pendingFrom == null) {
            return;
        }
        TogglePressedRunnable runnable = null;
        SettingView toggleView = null;
        // Only the notification-bar and shake sources map to rows. Any other source schedules
        // nothing, and pendingFrom stays set.
        switch (pendingFrom) {

            case NOTIFICATION_SETTING_CANCEL:
                toggleView = notificationBarView;
                runnable = getNotificationBarRunnable();
                break;

            case GUIDE_SHAKE_LIGHT:
                toggleView = shakeView;
                runnable = getShakeRunnable();
                shakeView.showGuide();
                break;
        }
        if (toggleView != null) {
            final TogglePressedRunnable pressRunnable = runnable;
            final SettingView target = toggleView;
            // Two delays chain here. After 200 ms the scroll view scrolls to the row's top offset,
            // and 500 ms later the blink is posted on the row itself. The first flip therefore
            // lands about 700 ms after this call.
            ViewCompat.postOnAnimationDelayed(scrollView, new Runnable() {
                @Override
                public void run() {
                    int top = target.getTop();
                    scrollView.smoothScrollTo(0, top);
                    ViewCompat.postOnAnimationDelayed(target, pressRunnable, 500);
                }
            }, 200);

            // Cleared right after scheduling so a later visibility report does not replay the
            // scroll.
            pendingFrom = null;
        }
    }

    private TogglePressedRunnable notificationBarRunnable;

    /**
     * One runnable is kept per row. A pending run is cancelled and its count reset before reuse,
     * so a repeated request restarts the blink from zero instead of queueing a second chain.
     */
    private TogglePressedRunnable getNotificationBarRunnable() {
        if (notificationBarRunnable != null) {
            notificationBarRunnable.cancel();
        } else {
            notificationBarRunnable = new TogglePressedRunnable(notificationBarView);
        }
        return notificationBarRunnable;
    }

    private TogglePressedRunnable shakeRunnable;

    /**
     * The shake row's runnable follows the same rule as getNotificationBarRunnable.
     */
    private TogglePressedRunnable getShakeRunnable() {
        if (shakeRunnable != null) {
            shakeRunnable.cancel();
        } else {
            shakeRunnable = new TogglePressedRunnable(shakeView);
        }
        return shakeRunnable;
    }

    @Override
    public void onPause() {
        super.onPause();
        appWallController.stopRotation();
    }

    // Blinks the pressed state of a setting row a few times to draw attention to it.
    class TogglePressedRunnable implements Runnable {

        final SettingView toggleView;
        /**
         * Counts how many times the row has been flipped. The chain stops after the sixth run.
         */
        private int pressCount = 0;

        public TogglePressedRunnable(SettingView toggleButton) {
            this.toggleView = toggleButton;
        }

        @Override
        public void run() {
            // Starting unpressed, six runs 800 ms apart give pressed, unpressed, pressed,
            // unpressed, pressed, unpressed, which is three blinks. On the sixth run pressCount
            // reaches 6, nothing is reposted, and the row is forced unpressed in case it started
            // out pressed.
            boolean pressed = !toggleView.isRootPressed();
            toggleView.setRootPressed(pressed);
            bbase.loge("vz-SettingFragment", "TogglePressedRunnable " + pressCount + ", " + pressed);
            pressCount++;
            if (pressCount < 6) {
                ViewCompat.postOnAnimationDelayed(toggleView, this, 800);
            } else {
                toggleView.setRootPressed(false);
            }
        }

        private void cancel() {
            // Every run, including the first, is posted on this same row view, so removing the
            // callback there drops whichever run is pending. Resetting the count lets the next
            // post run a full sequence.
            toggleView.removeCallbacks(this);
            pressCount = 0;
        }
    }
}
