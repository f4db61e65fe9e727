/*
 * Runs a flashlight page where a vertical switch turns the flash on or off through
 * FlashController, and a horizontal picker chooses the value passed to openFlash: "0" to "5" or
 * "SOS". The flash state is kept under "flash_light_state" and read back in onResume to restore
 * the picker and switch. A local broadcast on "flash_state_change_action" keeps the switch in step
 * with flash changes made elsewhere. A popup skin list saves the chosen skin, posts a
 * SkinChangeEvent and recolours the picker, background, switch and icons. Click sounds, one-time
 * finger guides and ad requests hang off the same listeners.
 */
package daltedex.matrix.flashlight.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.daltedex.colibrow.incomingcall.utils.IncomingCallUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.flyco.tablayout.util.DrawableTintUtils;
import com.flyco.tablayout.util.MsgBadgeHelper;
import com.flyco.tablayout.widget.MsgView;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.activity.VoiceControlActivity;
import daltedex.matrix.flashlight.adapter.SkinAdapter;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.bean.SkinBean;
import daltedex.matrix.flashlight.bean.SkinChangeEvent;
import daltedex.matrix.flashlight.common.SettingPrefs;
import daltedex.matrix.flashlight.event.BBaseInitOkEvent;
import daltedex.matrix.flashlight.ads.LedOffGG;
import daltedex.matrix.flashlight.ads.SkinGG;
import daltedex.matrix.flashlight.pocketsphinx.support.LanguageChecker;
import daltedex.matrix.flashlight.utils.ScreenUtils;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.utils.PermissionUtils;
import daltedex.matrix.flashlight.utils.SkinUtils;
import daltedex.matrix.flashlight.widget.FingerGuideView;
import daltedex.matrix.flashlight.widget.ScrollPickerView;
import daltedex.matrix.flashlight.widget.StringScrollPicker;
import daltedex.matrix.flashlight.widget.VerticalSwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlashLightFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private StringScrollPicker frequencyPicker;
    private VerticalSwitchButton flashSwitch;
    private View skinSelectButton;
    private ImageView backgroundView;
    private ViewPager viewPager;
    private ImageView skinTopView;
    private ViewStub horizontalGuideStub;
    private FingerGuideView horizontalGuideView;

    private ImageView speechIcon;
    private LinearLayout speechBubble;

    private SharePreUtils prefs;

    private PopupWindow skinPopup;
    private View skinPopupView;
    private RecyclerView skinRecycler;
    private SkinAdapter skinAdapter;
    private List<SkinBean> skinList = new ArrayList<>();
    private List<CharSequence> frequencyLabels = new ArrayList<>();
    /**
     * Parallel to frequencyLabels: picker position i maps to frequencyValues[i], and it holds 7
     * entries once built.
     */
    private String[] frequencyValues;
    /**
     * Stays null until onUserVisibleChanged or the switch listener first copies the picker value,
     * and the selection listener ignores picks while it is null.
     */
    private String selectedFrequency = null;
    private boolean hasFlash = true;
    private SoundPool soundPool = null;
    /**
     * Keys 1, 2 and 3 hold the SoundPool ids for switch_level, sound_on and sound_off, which the
     * listeners play by those keys.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    private boolean soundEnabled = true;
    /**
     * Mirrors the "horizontal_guide_show" preference and is cleared together with it when the
     * guide is dismissed.
     */
    private boolean horizontalGuideShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bbase.loge("flashlight oncreate");

        prefs = SharePreUtils.getInstance();

        // Sounds are set up before super.onCreate, and any failure opening or loading the assets
        // is caught and logged so that creation goes on.
        try {
            initSoundPool();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        initAds();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initAds() {
        LedOffGG.preRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bbase.loge("flashlight oncreateView");
        // The inflated view is cached across view recreation, so views, picker data and listeners
        // are set up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_flash_light, container, false);

            initViews();
            initFrequencyPicker();
            initListeners();
        }

        // A cached view may still belong to an older container, and returning a view that has a
        // parent makes the framework throw when it adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initFrequencyPicker() {
        // Builds the data only on the first call, so a second call does not append a second set of
        // 7 labels.
        if (frequencyLabels.size() <= 0) {
            frequencyValues = new String[7];
            for (int i = 0; i < 6; i++) {
                // Html.fromHtml renders the number above a "|" tick, so for i = 3 the label shows
                // "3" over "|" and position 3 maps to value "3".
                frequencyLabels.add(Html.fromHtml(i + "<br/>" + "|"));
                frequencyValues[i] = i + "";
            }
            // Position 6 is the SOS entry, which onResume selects when the stored state is "SOS".
            frequencyLabels.add(Html.fromHtml("SOS" + "<br/>" + "|"));
            frequencyValues[6] = "SOS";

            if (frequencyPicker != null) {
                frequencyPicker.setData(frequencyLabels);
            }
            frequencyPicker.setSelectedPosition(0);
        }

        hasFlash = daltedex.matrix.flashlight.camera.FlashController.hasFlash(getActivity().getApplicationContext());
    }

    @Override
    protected void onLazyLoad() {
        bbase.loge("flash light first visible");
        horizontalGuideShown = prefs.getBoolean("horizontal_guide_show", true);

        // The flash is lit on first display only when the device has a flash, the open-on-launch
        // setting allows it, and the stored state is "close". Storing "0" makes the next onResume
        // select position 0 and show the switch as on.
        if (hasFlash && shouldLightOnOpen() && "close".equals(prefs.getString("flash_light_state", "close"))) {
            FlashController.openFlash(getActivity().getApplicationContext(), "0");
            prefs.putString("flash_light_state", "0");
            if (horizontalGuideShown) {
                showHorizontalGuide();
            }
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisable) {
        bbase.loge("flash light visible changed:" + isVisable);
        if (isVisable) {
            bbase.usage().record("FlashLight_Fragment_PV", BaseConfig.getAbTestName());

            if (!hasFlash) {
                // Shown on every change to visible while no flash is present, and its button moves
                // the pager to page 1.
                showNoFlashDialog();
            }

            if (skinList.size() <= 0) {
                skinList = SkinUtils.getSkinList();
            }

            // Syncs selectedFrequency with the picker, which also makes it non-null so later
            // picker selections take effect.
            selectedFrequency = frequencyValues[frequencyPicker.getSelectedPosition()];
            soundEnabled = prefs.getBoolean("sound_on_open", true);
        }
    }

    @Override
    public void onResume() {
        String flashState = prefs.getString("flash_light_state", "close");
        bbase.loge("flashlight fragment onResume " + flashState);

        // Any stored value other than "0", "SOS" or "close" matches no case and leaves the picker
        // and switch as they are.
        switch (flashState) {
            case "0":
                frequencyPicker.setSelectedPosition(0);
                selectedFrequency = "0";
                flashSwitch.setSwitchOn(true);
                break;
            case "SOS":
                frequencyPicker.setSelectedPosition(6);
                selectedFrequency = "SOS";
                flashSwitch.setSwitchOn(true);
                break;
            case "close":
                flashSwitch.setSwitchOn(false);
                break;
        }

        super.onResume();
    }

    private void initViews() {
        // Looked up in the host activity, not in rootView, because the pager belongs to the
        // activity layout.
        viewPager = ((ViewPager) getActivity().findViewById(R.id.fragment_vp));
        frequencyPicker = ((StringScrollPicker) rootView.findViewById(R.id.frequency_ssp));
        flashSwitch = ((VerticalSwitchButton) rootView.findViewById(R.id.flashlight_btn));
        skinSelectButton = rootView.findViewById(R.id.skin_select_btn);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_flashlight_background);
        skinTopView = (ImageView) rootView.findViewById(R.id.btn_skin_top);
        horizontalGuideStub = (ViewStub) rootView.findViewById(R.id.horizontal_guide);
        speechIcon = (ImageView) rootView.findViewById(R.id.iv_speech);
        speechBubble = (LinearLayout) rootView.findViewById(R.id.ll_speech_bubble);

        if (LanguageChecker.isLanguageSupported()) {
            speechIcon.setVisibility(View.VISIBLE);
            if (SettingPrefs.isFirstUseSpeech()) {
                bbase.usage().record("VOICE_CONTROL_BUBBLE_SHOW_PV", BaseConfig.getAbTestName());
                speechBubble.setVisibility(View.VISIBLE);
                // Hides the first-use bubble after 10000 ms. The isAdded check keeps the runnable
                // from changing views once the fragment has been detached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && speechBubble.getVisibility() == View.VISIBLE) {
                            speechBubble.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 10000);
                // Clearing the flag makes the bubble appear only on the first run that reaches
                // this point.
                SettingPrefs.clearFirstUseSpeech();
            }
        }

        // Must come after the lookups above, because refreshSkinUi uses the picker, background,
        // switch, skin icon and speech icon.
        refreshSkinUi();
        if (SettingPrefs.isSkinRedHot()) {
            MsgView msgView = (MsgView) rootView.findViewById(R.id.rtv_skin_msg_tip);
            MsgBadgeHelper.showMsg(msgView, 0);
        }
    }

    private void hideSkinTip() {
        View msgView = rootView.findViewById(R.id.rtv_skin_msg_tip);
        // The flag is cleared only when the badge is visible, so repeated popups write the
        // preference once.
        if (msgView.getVisibility() == View.VISIBLE) {
            msgView.setVisibility(View.GONE);
            SettingPrefs.setSkinRedHot(false);
        }
    }

    private void showHorizontalGuide() {
        // The stub is inflated only on the first call. After the guide is hidden, later calls do
        // nothing because horizontalGuideView is no longer null.
        if (horizontalGuideView == null) {
            horizontalGuideStub.setVisibility(View.VISIBLE);
            horizontalGuideView = (FingerGuideView) rootView.findViewById(R.id.fgv_horizontal);
            horizontalGuideView.startAnimations();
            horizontalGuideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (horizontalGuideView != null) {
                        horizontalGuideView.pauseAnimations();
                        horizontalGuideStub.setVisibility(View.INVISIBLE);
                        prefs.putBoolean("horizontal_guide_show", false);
                        horizontalGuideShown = false;
                    }

                    // Returning false lets the touch go on to the views beneath the guide.
                    return false;
                }
            });
        }
    }

    private void initListeners() {
        frequencyPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onItemSelected(ScrollPickerView picker, int position) {
                // Acts only when the value really changes. With the switch on, the flash is
                // reopened with the new value, so moving from "0" to "SOS" takes effect at once.
                if (selectedFrequency != null && !selectedFrequency.equals(frequencyValues[position])) {
                    selectedFrequency = frequencyValues[position];
                    if (flashSwitch.isSwitchOn()) {
                        FlashController.openFlash(getActivity().getApplicationContext(), selectedFrequency);
                    }
                }
            }
        });

        frequencyPicker.setOnMoveListener(new ScrollPickerView.OnMoveListener() {
            @Override
            public void onMove() {
                // The first drag of the picker dismisses the guide for good by saving false to its
                // preference.
                if (horizontalGuideView != null && horizontalGuideStub.getVisibility() == View.VISIBLE) {
                    horizontalGuideView.pauseAnimations();
                    horizontalGuideStub.setVisibility(View.INVISIBLE);
                    prefs.putBoolean("horizontal_guide_show", false);
                    horizontalGuideShown = false;
                }
            }
        });

        frequencyPicker.setOnSwitchItemListener(new ScrollPickerView.OnSwitchItemListener() {
            @Override
            public void onSwitchItem() {
                if (soundEnabled) {
                    // Plays the switch_level sound (key 1) once for each item the picker passes.
                    soundPool.play(soundIds.get(1), 1f, 1f, 0, 0, 1f);
                }
            }
        });

        flashSwitch.setOnChangeListener(new VerticalSwitchButton.OnChangeListener() {
            @Override
            public void onSwitchChanged(VerticalSwitchButton switchButton, boolean isOn) {
                bbase.log("InterAd", "onChange");
                // Turning on reads the picker position again rather than trusting
                // selectedFrequency, so the flash opens with the value currently shown. Turning
                // off closes the flash and then asks LedOffGG to show.
                if (isOn) {
                    if (horizontalGuideShown) {
                        showHorizontalGuide();
                    }
                    if (soundEnabled) {
                        soundPool.play(soundIds.get(2), 1f, 1f, 0, 0, 1f);
                    }

                    selectedFrequency = frequencyValues[frequencyPicker.getSelectedPosition()];
                    FlashController.openFlash(getActivity().getApplicationContext(), selectedFrequency);
                } else {
                    if (soundEnabled) {
                        soundPool.play(soundIds.get(3), 1f, 1f, 0, 0, 1f);
                    }
                    bbase.log("InterAd", "on close");
                    FlashController.closeFlash(getActivity().getApplicationContext());
                    LedOffGG.show();
                }
            }
        });

        speechIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVoiceControl();
            }
        });

        // Skin button clicks are routed to this fragment's onClick.
        skinSelectButton.setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("flash_state_change_action");
        // Registered once, because initListeners runs only while rootView is first built, and
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(flashStateReceiver, intentFilter);
    }

    private final BroadcastReceiver flashStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as off, and the switch is set only when its state differs
            // from the broadcast one.
            boolean isOn = intent.getBooleanExtra("flash_state_key", false);
            if (isOn != flashSwitch.isSwitchOn()) {
                flashSwitch.setSwitchOn(isOn);
            }
        }
    };

    private void openVoiceControl() {
        // Clicking the icon hides the first-use bubble even before its 10 second timer ends.
        speechBubble.setVisibility(View.INVISIBLE);
        bbase.usage().record("MAIN_VOICE_CONTROL_ICON_CLICK", BaseConfig.getAbTestName());
        Intent intent = new Intent(getActivity(), VoiceControlActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void handleBbaseInitFinishEvent(BBaseInitOkEvent event) {
        //do nothing
    }

    private void showNoFlashDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getResources().getString(R.string.dialog_no_flash_message));

        builder.setPositiveButton(getResources().getString(R.string.dialog_no_flash_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                viewPager.setCurrentItem(1);
            }
        });
        // With cancel off, the dialog closes only through its button, which moves the pager to
        // page 1.
        builder.setCancelable(false);

        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Only the skin button is handled, and other view ids are ignored.
        switch (v.getId()) {
            case R.id.skin_select_btn:
                bbase.usage().record("Skin_Button_Click_PV", BaseConfig.getAbTestName());
                showSkinPopup(v);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed when the fragment pauses, which also runs its dismiss listener
        // and so schedules SkinGG.show.
        if (skinPopup != null && skinPopup.isShowing()) {
            skinPopup.dismiss();
        }
    }

    // 弹出皮肤列表
    private void showSkinPopup(final View parentView) {
        SkinGG.preRequest();

        // The popup, its view and the skin list are built lazily on the first click and reused on
        // later ones.
        if (skinPopup == null) {
            skinPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_skin_select_layout, null);
            skinRecycler = (RecyclerView) skinPopupView.findViewById(R.id.skin_rv);
            initSkinList(LinearLayoutManager.HORIZONTAL);

            // The popup is 19/20 of the screen width, and showAtLocation below places it at x =
            // width/40. On a 1080 px screen that gives 1026 px with 27 px on each side, so the
            // popup is centred.
            skinPopup = new PopupWindow(skinPopupView, ScreenUtils.getScreenWidth(getActivity()) * 19 / 20, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            skinPopup.setTouchable(true);
            skinPopup.setAnimationStyle(R.style.popwin_anim_style);
            skinPopup.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            skinPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Each dismissal records the name of the current skin, then shows SkinGG one
                    // second later, posted on the anchor view.
                    SkinBean currentSkin = SettingPrefs.getCurrentSkin();
                    bbase.usage().record("Skin_Use_PV", currentSkin.name);
                    parentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SkinGG.show();
                        }
                    }, 1000);
                }
            });

            // 设置默认点击返回键能隐藏popupwindow
            skinPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // With the background drawable set above, touches outside the popup dismiss it.
            skinPopup.setOutsideTouchable(true);
        }

        // Only the vertical part, offset[1], is used, and the horizontal position comes from the
        // screen width.
        int[] offset = PermissionUtils.getAnchorPosition(parentView, skinPopupView);
        skinPopup.showAtLocation(parentView, Gravity.START | Gravity.TOP, ScreenUtils.getScreenWidth(getActivity()) / 40, offset[1]);
        // The red badge is hidden after the popup is shown, so opening the list once clears it.
        hideSkinTip();
    }

    private void initSkinList(int orientation) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(orientation);
        skinRecycler.setLayoutManager(layoutManager);
        skinRecycler.setFocusable(true);
        // The adapter starts from the saved skin position and shares the skinList reference held
        // at this moment.
        skinAdapter = new SkinAdapter(getActivity().getApplicationContext(), skinList, SkinUtils.getSelectedSkinPosition());
        skinRecycler.setAdapter(skinAdapter);
        skinAdapter.setOnSkinSelectListener(new SkinAdapter.OnSkinSelectListener() {
            @Override
            public void onSkinSelected(View view, SkinBean skin) {
                // A null skin resets the incoming-call settings instead of saving a skin. A real
                // skin is saved, announced through EventBus and applied to this page at once.
                if (skin == null) {
                    IncomingCallUtils.reset();
                } else {
                    SettingPrefs.saveSkin(skin);
                    EventBus.getDefault().post(new SkinChangeEvent());
                    refreshSkinUi();
                }
            }
        });
    }

    private void refreshSkinUi() {
        // Applies the saved skin to every themed view. It is called from initViews and after each
        // skin selection.
        SkinBean currentSkin = SettingPrefs.getCurrentSkin();
        frequencyPicker.setColor(currentSkin.themeColor, Color.WHITE);
        backgroundView.setBackgroundResource(currentSkin.backgroundResId);
        flashSwitch.setIndicatorOnResource(currentSkin.switchIndicatorResId);
        updateSkinTopIcon(currentSkin);
        if (LanguageChecker.isLanguageSupported()) {
            updateSpeechIcon(currentSkin);
        }
    }

    private void updateSpeechIcon(SkinBean current) {
        Drawable drawable = speechIcon.getDrawable();
        // Skins with id 5 or lower tint the speech icon black, and higher ids use their theme
        // colour: id 3 gives black, id 7 gives themeColor.
        if (current.id <= 5) {
            drawable = DrawableTintUtils.tintDrawable(drawable, Color.BLACK);
        } else {
            drawable = DrawableTintUtils.tintDrawable(drawable, current.themeColor);
        }
        speechIcon.setImageDrawable(drawable);
    }

    private void updateSkinTopIcon(SkinBean skinBean) {
        Drawable drawable = DrawableTintUtils.tintDrawable(skinTopView.getDrawable(), skinBean.themeColor);
        skinTopView.setImageDrawable(drawable);
    }

    private void initSoundPool() throws Exception {
        // Below Lollipop the legacy constructor is used, with up to 3 streams on STREAM_SYSTEM.
        // Newer systems build the pool with a legacy STREAM_MUSIC type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        } else {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);            //传入音频数量
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);    //设置音频流的合适属性
            builder.setAudioAttributes(attrBuilder.build());    //为builder设置属性
            soundPool = builder.build();
        }

        // SoundPool keeps its own copy of each descriptor, so each asset's is closed once loaded.
        AssetFileDescriptor sound = getActivity().getAssets().openFd("switch_level.mp3");
        // Each asset is loaded with priority 1, and the returned id is stored under the key that
        // the listeners play.
        soundIds.put(1, soundPool.load(sound, 1));
        sound.close();
        sound = getActivity().getAssets().openFd("sound_on.mp3");
        soundIds.put(2, soundPool.load(sound, 1));
        sound.close();
        sound = getActivity().getAssets().openFd("sound_off.mp3");
        soundIds.put(3, soundPool.load(sound, 1));
        sound.close();
    }

    /**
     * 重置打开手电筒的状态
     */
    public boolean shouldLightOnOpen() {
        // On a first launch with the setting never written, it saves true and returns false, so
        // the flash stays off on that first opening and lights on later ones. Otherwise it returns
        // the saved setting.
        if (SettingPrefs.isFirstLaunch() && !SettingPrefs.hasLightFlashOnOpen()) {
            SettingPrefs.setLightFlashOnOpen(true);
            return false;
        } else {
            return SettingPrefs.isLightFlashOnOpen();
        }
    }

    @Override
    public void onStart() {
        bbase.loge("flashlight fragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        bbase.loge("flashlight fragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        bbase.loge("flashlight fragment onDestroy");
        if (soundPool != null) {
            // The pool is released and set to null so that its native resources are not used after
            // destruction.
            soundPool.release();
            soundPool = null;
        }
        if (horizontalGuideView != null) {
            horizontalGuideView.releaseAnimations();
        }

        // Matches the registration in initListeners.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(flashStateReceiver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Clears the ad states that this fragment triggered.
        SkinGG.reset();
        LedOffGG.resetShowAfterRequest();
    }
}
