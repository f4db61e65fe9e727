/*
 * Puts a full-screen incoming-call screen in a system overlay window and routes its accept and
 * reject taps to the call handler. A single shared instance holds the application context, the
 * window manager and the one contentView currently in the window. show inflates a fresh layout,
 * bindCallView fills it with the name, number, avatar and the animation chosen by the call style,
 * setupWindowParams builds the window parameters and addViewToWindow adds it. The attached flag
 * tracks whether contentView is in the window, so dismiss removes only a view that was added; the
 * buttons, the back key and the home or recent-apps key all lead to dismiss. The settings, logger
 * and activity-class provider start as built-in defaults and can be replaced through setters.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.activity.AcceptCallActivity;
import cn.daltedex.colibrow.incomingcall.listener.ApplyListener;
import cn.daltedex.colibrow.incomingcall.logger.CallLogger;
import cn.daltedex.colibrow.incomingcall.provider.ActivityClassProvider;
import cn.daltedex.colibrow.incomingcall.contact.ContactHelper;
import cn.daltedex.colibrow.incomingcall.phone.CallActionHandler;
import cn.daltedex.colibrow.incomingcall.utils.CallUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnClickListener itself, so the one instance handles both the accept and reject
 * buttons wired in bindCallView.
 */
public class CallViewManager implements View.OnClickListener {
    public static boolean showing = false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private CallActionHandler callActionHandler;
    private AudioManager audioManager;
    private View contentView;
    private static CallViewManager instance;
    /**
     * Read by bindCallView for the name, number and avatar; show and setPhoneNumber replace it.
     */
    private String phoneNumber = "12345678901";
    private SpurtAnimLayout spurtAnimLayout;
    /**
     * True from the addView in addViewToWindow until a successful removeViewImmediate in dismiss;
     * it keeps the same view from being added twice and keeps dismiss from removing a view that is
     * not in the window.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);
    private ApplyListener callSettings;
    private CallLogger callLogger;
    private ActivityClassProvider activityClassProvider;
    private HomeKeyReceiver homeKeyReceiver;

    /**
     * Keeps the application context rather than the caller's, so the shared instance holds no
     * reference to any one Activity.
     */
    private CallViewManager(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        this.audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        this.callActionHandler = new CallActionHandler(this.context, audioManager);
        activityClass = null;
        activityClassProvider = new ActivityClassProvider() {
            @Override
            public Class getActivityClass() {
                return null;
            }
        };
        // Default settings report the show state as on, the style as Technology and no overlay
        // permission, so show works before setCallSettings is called; the other getters return
        // zero, false or a fixed value.
        callSettings = new ApplyListener() {
            @Override
            public void setCallStyle(String style) {

            }

            @Override
            public String getCallStyle() {
                return "Technology";
            }

            @Override
            public void setCallShowState(boolean enable) {

            }

            @Override
            public boolean isCallShowState() {
                return true;
            }

            @Override
            public String getCdnAddress() {
                return "cdn.callshow.example";
            }

            @Override
            public long getFirstStartTime(long defaultVal) {
                return 0L;
            }

            @Override
            public int getFlagShowState(String flagKey, int defaultVal) {
                return 0;
            }

            @Override
            public boolean setFlagShowState(String flagKey, int targetState) {
                return false;
            }

            @Override
            public long getLastNotificationTime() {
                return 0L;
            }

            @Override
            public void setLastNotificationTime(long time) {

            }

            @Override
            public boolean shouldSkipGuide(Activity act) {
                return false;
            }

            @Override
            public void activeRecord() {

            }

            @Override
            public void checkOverlayPermission() {

            }

            @Override
            public boolean hasOverlayPermission() {
                return false;
            }

            @Override
            public int getDavinciId2() {
                return 0;
            }

            @Override
            public int getCallStatus() {
                return 0;
            }

            @Override
            public void resetCallStatus() {

            }

            @Override
            public boolean setFirstStartTime(long time) {
                return false;
            }

            @Override
            public boolean onApply(Activity activity) {
                return false;
            }
        };

        callLogger = new CallLogger() {
            @Override
            public void logEvent(String s) {

            }

            @Override
            public void recordEventIfValued(String event, String value) {

            }

            @Override
            public void recordEvent(String s) {

            }

        };
        // Runs once, while the single instance is built, so only one receiver is registered on the
        // application context.
        registerHomeKeyReceiver();
    }

    /**
     * Builds the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one. Only the first caller's context is used, and the
     * contexts passed in later calls are ignored.
     */
    public static CallViewManager getInstance(Context context) {
        if (instance == null)
            synchronized (CallViewManager.class) {
                if (instance == null) {
                    instance = new CallViewManager(context);
                }
            }
        return instance;
    }

    /**
     * Each call inflates a new contentView for the given number; a screen already attached is
     * dismissed first, so the new one takes its place.
     */
    public void show(String phoneNumber) {
        // The number is stored even when the show state is off.
        this.phoneNumber = phoneNumber;
        if (callSettings.isCallShowState()) {
            // Removes any screen still attached before contentView is replaced; dismiss needs that
            // reference to remove the view, so without this step the old view would stay in the
            // window with nothing pointing at it.
            dismiss();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.call_show_layout_show, null);
            // true marks a live call: both buttons are wired and the real contact details are
            // shown.
            bindCallView(contentView, callSettings.getCallStyle(), true);
            setupWindowParams();
            // layoutParams must be built first, since addViewToWindow passes it to addView.
            addViewToWindow();
        }
    }

    /**
     * With showBtn true it wires both buttons to this listener and shows the looked-up contact
     * name and the formatted number; with false it shows fixed sample text instead. The style
     * picks the backdrop: a GIF file for GIF styles, an LED grid for Move, the technology
     * animation for Technology, or a spurt animation of an icon for any other title.
     */
    private void bindCallView(View view, String styleTitle, boolean showBtn) {
        CallViewStyleEnum style = CallViewStyleEnum.getStyleByTitle(styleTitle);
        GifImageView gifContainerView = (GifImageView) view.findViewById(R.id.gifContainer);
        LinearLayout nativeViewContainer = (LinearLayout) view.findViewById(R.id.nativeContainer);

        if (showBtn) {
            view.findViewById(R.id.reject_btn).setOnClickListener(this);
            view.findViewById(R.id.accept_btn).setOnClickListener(this);
        }
        ImageView avatar = (ImageView) view.findViewById(R.id.avastar);
        ImageView accept_btn = (ImageView) view.findViewById(R.id.accept_btn);
        ImageView reject_btn = (ImageView) view.findViewById(R.id.reject_btn);
        TextView phoneNumberText = (TextView) view.findViewById(R.id.phoneNumber);
        TextView contactName = (TextView) view.findViewById(R.id.contractName);

        String displayPhoneNumber = new ContactHelper(context).formatPhoneNumber(phoneNumber);
        if(showBtn){
            contactName.setText(CallUtils.getContactName(context,phoneNumber));
            phoneNumberText.setText(displayPhoneNumber);
        }else {
            contactName.setText("Dear");
            phoneNumberText.setText("123-4567-8901");
        }

        if (style.isGif()) {
            GifDrawable gifDrawable;
            try {
                // The path is .incoming/<title>.gif under external storage, so a style titled Fire
                // would read <external storage>/.incoming/Fire.gif.
                File file = new File(Environment.getExternalStorageDirectory(),
                        ".incoming" + File.separator + style.getTitle() + ".gif");
                gifDrawable = new GifDrawable(file);
            } catch (IOException e) {
                e.printStackTrace();
                gifDrawable = null;
            }
            gifContainerView.setBackgroundDrawable(gifDrawable);
            gifContainerView.setVisibility(View.VISIBLE);
            nativeViewContainer.setVisibility(View.GONE);
        } else {
            // Move fills the native container with an LED grid that matches its size and is
            // centered.
            if (style.getTitle().equals("Move")) {
                nativeViewContainer.removeAllViews();
                LinearLayout.LayoutParams mainContainerLayoutParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mainContainerLayoutParam.gravity = Gravity.CENTER;
                LedContainerView ledContainerView = new LedContainerView(context);
                nativeViewContainer.addView(ledContainerView.getView(), mainContainerLayoutParam);
            } else if (style.getTitle().equals("Technology")) {
                // Cleared first so the inflated layout is not stacked on an earlier one;
                // View.inflate with a root attaches the layout and returns that root, so the
                // lookup below searches the container.
                nativeViewContainer.removeAllViews();
                View viewTech = View.inflate(context, R.layout.technology, nativeViewContainer);
                // INVISIBLE hides the avatar but keeps its space, so the rest of the layout does
                // not shift.
                avatar.setVisibility(View.INVISIBLE);
                TechnologicalAnimationView technologicalAnimationView = (TechnologicalAnimationView) viewTech.findViewById(R.id.animation_view);
                technologicalAnimationView.startAnim();
            } else {
                // The resource name is icon_ plus the lower-cased title, so a title Star gives
                // icon_star, passed with R.drawable.class to CallUtils.getResourceId.
                int icon = CallUtils.getResourceId("icon_" + style.getTitle().toLowerCase(), R.drawable.class);
                // Stops the previous spurt animation before it is replaced, so it does not keep
                // running after it is detached.
                if (spurtAnimLayout != null) {
                    spurtAnimLayout.stopAnim();
                    spurtAnimLayout.removeAllViews();
                    spurtAnimLayout = null;
                }
                spurtAnimLayout = new SpurtAnimLayout(context, icon);
                spurtAnimLayout.setBackgroundColor(context.getResources().getColor(R.color.background_black));
                nativeViewContainer.removeAllViews();
                nativeViewContainer.addView(spurtAnimLayout);
                LinearLayout.LayoutParams mainContainerLayoutParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                spurtAnimLayout.setLayoutParams(mainContainerLayoutParam);
                spurtAnimLayout.startAnim();
            }
            // Native styles show only the native container and hide the GIF view.
            gifContainerView.setVisibility(View.GONE);
            nativeViewContainer.setVisibility(View.VISIBLE);
        }
        // The answer animation is restarted on the accept button at every bind, whatever the
        // style.
        Animation accept = AnimationUtils.loadAnimation(context, R.anim.phone_answer_anim);
        accept_btn.startAnimation(accept);

        // showBtn is passed through, so CallUtils picks the avatar for a live call or for the
        // sample.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(CallUtils.getAvatarBitmap(context, phoneNumber, showBtn));
        avatar.setImageDrawable(bitmapDrawable);
    }

    /**
     * Builds a new parameter set at every show: a portrait window anchored at the top-left corner
     * and sized to the full screen width and height from CallUtils.
     */
    private void setupWindowParams() {
        layoutParams = new WindowManager.LayoutParams();
        CallUtils.getStatusBarHeight(context);
        int realWidth = CallUtils.getScreenWidth(context);
        int realHeight = CallUtils.getScreenHeight(context);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = realWidth;
        layoutParams.height = realHeight;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // From KitKat on, the window type follows callSettings.hasOverlayPermission,
        // TYPE_SYSTEM_ERROR when it returns true and TYPE_TOAST otherwise; before KitKat
        // TYPE_SYSTEM_ERROR is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (callSettings.hasOverlayPermission()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }


        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and the
        // layout flags let the window cover the system bars. FLAG_NOT_FOCUSABLE is not set, so the
        // window can take focus and the back-key listener receives key events.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 锁屏时也显示
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 点亮屏幕
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解除锁屏
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    }

    private void addViewToWindow() {
        // Does nothing when a view is already attached; show calls dismiss first, so attached is
        // normally false by the time this runs.
        if (!attached.get()) {
            // Without focus in touch mode the view would not receive the key events the listener
            // below depends on.
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:

                            // The listener sees both the down and the up event for the back key;
                            // the second dismiss finds nothing attached and has no effect.
                            dismiss();
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the key event unconsumed.
                    return false;
                }
            });

            windowManager.addView(contentView, layoutParams);
            // Set only after addView returns, so if addView throws, attached stays false.
            attached.set(true);
        }
    }

    /**
     * Does nothing unless a view is attached. Otherwise it removes the view synchronously and
     * clears contentView, so repeated calls from the buttons, the back key and the home key have
     * no further effect.
     */
    public void dismiss() {
        if (attached.get() && contentView != null) {
            try {
                windowManager.removeViewImmediate(contentView);
                attached.set(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // For accept, the route depends on the API level: N and later call acceptCall; KitKat up
        // to N call acceptCallCompat, except that one manufacturer on Lollipop or later uses
        // acceptCall; older versions start AcceptCallActivity. Either button then dismisses the
        // screen.
        int id = v.getId();
        if (id == R.id.accept_btn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                callActionHandler.acceptCall();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.MANUFACTURER.equals("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    callActionHandler.acceptCall();
                } else{
                    // Exceptions from the compat path are caught and printed, so the dismiss below
                    // still runs.
                    try {
                        callActionHandler.acceptCallCompat(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Intent intent = new Intent(context, AcceptCallActivity.class);
                // NEW_TASK is required because context is the application context and not an
                // Activity; CLEAR_TASK starts the activity in a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
            dismiss();
        } else if (id == R.id.reject_btn) {
            callActionHandler.rejectCall();
            dismiss();
        }

    }

    /**
     * The number whose name, number and avatar bindCallView shows; show sets it too.
     */
    public CallViewManager setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public boolean isCallShowEnabled() {
        // Returns false when the settings were replaced with null.
        return callSettings != null && callSettings.isCallShowState();
    }

    public ApplyListener getCallSettings() {
        return callSettings;
    }

    /**
     * Later show calls read the show state, the style and the overlay-permission answer from the
     * new settings.
     */
    public void setCallSettings(ApplyListener callSettings) {
        this.callSettings = callSettings;
    }

    public CallLogger getCallLogger() {
        return callLogger;
    }

    public void setCallLogger(CallLogger callLogger) {
        this.callLogger = callLogger;
    }

    private Class activityClass;

    public ActivityClassProvider getActivityClassProvider() {
        return activityClassProvider;
    }

    public void setActivityClassProvider(ActivityClassProvider activityClassProvider) {
        this.activityClassProvider = activityClassProvider;
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries the cause of the close in its reason extra, which the
     * receiver reads.
     */
    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyReceiver();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(homeKeyReceiver, iFilter);
    }

    /**
     * An inner, non-static class, so onReceive can call the outer instance's dismiss.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Only the homekey and recentapps reasons dismiss the screen; any other reason, or
                // none, leaves it up.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序直接进入到后台
                    dismiss();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                    dismiss();
                }
            }
        }
    }
}
