/*
 * Shows a looping animation that explains the notification reminder and sends the user to the
 * system notification listener settings. A first layout pass starts a chain of animations: slide
 * down, show the new message and blink the LED, wait, hide it and slide up, wait, then slide down
 * again. This repeats until onDestroy clears the animations and removes the handler callbacks. The
 * "from" extra decides whether the OK button opens the settings screen. When the user returns, it
 * enables the reminder on NotiReminderActivity.instance or finishes that screen.
 */
package daltedex.matrix.flashlight.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.utils.SystemUtils;

public class NotiReminderGuideActivity extends BBaseActivity {

    private ImageView ledImage;
    private ImageView newMessageImage;
    private LinearLayout oldMessageLayout;
    private Animation blinkAnimation;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * Holds the delayed hide and show tasks; onDestroy clears it to stop the animation loop.
     */
    private Handler handler = new Handler();
    private Button okButton;
    /**
     * When true, the OK button opens settings and finish may also close the reminder list screen.
     */
    private boolean fromReminder = false;
    private int requestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_reminder_guide);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle counts as coming from the reminder. A bundle without "from"
        // reads as false.
        if (extras != null) {
            fromReminder = extras.getBoolean("from");
        } else {
            fromReminder = true;
        }
        bbase.log("NotiGudie", fromReminder + "");
        ledImage = (ImageView) findViewById(R.id.noti_led_iv);
        newMessageImage = (ImageView) findViewById(R.id.new_message_iv);
        oldMessageLayout = (LinearLayout) findViewById(R.id.old_message_ll);

        // Fades from 0 to 1 over 300 ms and repeats 5 times in reverse, giving 6 passes or about
        // 1.8 s of blinking before onAnimationEnd.
        blinkAnimation = new AlphaAnimation(0, 1);
        blinkAnimation.setDuration(300);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(5);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setFillAfter(true);
        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The new message stays visible for 2 s after the blink before
                    // hideNewMessageTask runs.
                    handler.postDelayed(hideNewMessageTask, 2000);
                } catch (Exception e) {
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Moves the old message block 42 dp down, making room for the new-message image.
        // setFillAfter keeps it there after the animation ends.
        slideDownAnimation = new TranslateAnimation(0, 0, 0, SystemUtils.dpToPx(this, 42));
        slideDownAnimation.setDuration(500);
        slideDownAnimation.setInterpolator(new LinearInterpolator());
        slideDownAnimation.setFillAfter(true);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (newMessageImage != null) {
                    newMessageImage.setVisibility(View.VISIBLE);
                }

                if (ledImage != null) {
                    ledImage.startAnimation(blinkAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Moves the block back from 42 dp down to its place. One second after the end,
        // showOldMessageTask slides it down again, which closes the loop.
        slideUpAnimation = new TranslateAnimation(0, 0, SystemUtils.dpToPx(this, 42), 0);
        slideUpAnimation.setDuration(500);
        slideUpAnimation.setInterpolator(new LinearInterpolator());
        slideUpAnimation.setFillAfter(true);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                try {
                    handler.postDelayed(showOldMessageTask, 1000);
                } catch (Exception e) {
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromReminder) {
                    // Request code 0 is the only case that onActivityResult handles.
                    requestCode = 0;
                    Toast.makeText(NotiReminderGuideActivity.this,
                            getResources().getString(cn.daltedex.colibrow.incomingcall.R.string.toast_go_to_settings),
                            Toast.LENGTH_LONG).show();
                    try {
                        // A missing settings screen throws ActivityNotFoundException. It is caught
                        // here, so the tap only shows the toast.
                        Intent intent = new Intent(
                                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivityForResult(intent, requestCode);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The animation starts on the first layout pass in which the block has a
                        // width. The listener is then removed, so later layouts do not restart it.
                        if (oldMessageLayout.getWidth() != 0) {
                            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            oldMessageLayout.startAnimation(slideDownAnimation);
                        }
                    }
                });

    }

    private Runnable hideNewMessageTask = new Runnable() {
        @Override
        public void run() {

            if (newMessageImage != null) {
                newMessageImage.setVisibility(View.INVISIBLE);
            }
            if (oldMessageLayout != null) {
                oldMessageLayout.startAnimation(slideUpAnimation);
            }

        }
    };

    private Runnable showOldMessageTask = new Runnable() {
        @Override
        public void run() {

            // Starting slideDownAnimation again runs its end listener, which shows the new message
            // and blinks the LED. This makes the sequence repeat.
            oldMessageLayout.startAnimation(slideDownAnimation);

        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start this screen.
     */
    public static void launch(Context context, boolean fromReminder) {
        Intent intent = new Intent(context, NotiReminderGuideActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("from", fromReminder);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DailyRecorder.recordDaily("Front_Active_UV");
    }

    @Override
    public void finish() {
        super.finish();
        // If the user leaves without granting access, the reminder list is closed as well.
        // Otherwise its onResume would find access missing and open this guide again.
        if (fromReminder) {
            if (NotiReminderActivity.instance != null) {
                if (!SystemUtils.isNotificationListenerEnabled(this)) {
                    NotiReminderActivity.instance.finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (ledImage != null) {
            ledImage.clearAnimation();
        }
        if (oldMessageLayout != null) {
            oldMessageLayout.clearAnimation();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        bbase.log("NotiGudie", "code" + requestCode);
        switch (requestCode) {
            case 0:
                // Only a real grant enables the reminder and closes the guide. If access is still
                // missing, the guide stays open for another try.
                if (SystemUtils.isNotificationListenerEnabled(this)) {
                    if (NotiReminderActivity.instance != null) {
                        NotiReminderActivity.instance.enableReminder();
                    }
                    finish();
                }
                break;
        }

    }
}
