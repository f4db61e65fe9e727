/*
 * Guide screen for the LED flash feature. Its "from" extra decides what OK does: when true, it
 * turns on the live LedFlashActivity through its static instance and closes; otherwise it records
 * usage, stores the flash flag as on, opens LedFlashActivity and closes. Two looping view
 * animations run until onDestroy clears them, and the screen closes itself once the app's UI is
 * hidden.
 */
package daltedex.matrix.flashlight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.common.DailyRecorder;

public class LedFlashGuideActivity extends BBaseActivity {
    private ImageView acceptImage;
    private Button okButton;
    private boolean fromFlash = false;
    private ImageView ledImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_flash_guide);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the extras exist but lack "from", getBoolean returns false, which selects the
            // branch that launches the settings screen.
            fromFlash = bundle.getBoolean("from");
        } else {
            // With no extras at all, the screen acts as if it was opened from LedFlashActivity.
            fromFlash = true;
        }
        bbase.log("LedFlashGuideT", "" + fromFlash);
        initViews();
    }

    public static void startGuide(Context context, boolean fromFlash) {
        Intent intent = new Intent(context, LedFlashGuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", fromFlash);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initViews() {
        okButton = (Button) findViewById(R.id.ok);
        ledImage = (ImageView) findViewById(R.id.led_iv);
        acceptImage = (ImageView) findViewById(R.id.accept_btn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromFlash) {
                    bbase.log("LedFlashGuideT", "click");
                    // If the settings screen is already gone, OK only closes the guide and leaves
                    // the stored flag unchanged.
                    if (LedFlashActivity.instance != null) {
                        LedFlashActivity.instance.enableLedFlash();
                    }
                    LedFlashGuideActivity.this.finish();
                } else {
                    DailyRecorder.recordDaily("Led_Flash_Open_Guide_UV");
                    // The flag is stored before the launch, so LedFlashActivity loads it as on and
                    // does not open this guide again.
                    SharePreUtils.getInstance().putBoolean("open_led_flash", true);
                    LedFlashActivity.launch(LedFlashGuideActivity.this);
                    LedFlashGuideActivity.this.finish();
                }
            }
        });
        // The answer animation comes from the incoming-call library's own R class, not from this
        // module's R.
        Animation animation = AnimationUtils.loadAnimation(this, cn.daltedex.colibrow.incomingcall.R.anim.phone_answer_anim);
        acceptImage.startAnimation(animation);

        Animation ledAnimation = AnimationUtils.loadAnimation(this, R.anim.led_flicker);
        ledImage.startAnimation(ledAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DailyRecorder.recordDaily("Front_Active_UV");
    }

    @Override
    protected void onDestroy() {
        // Animations are cleared before teardown; the views were found in onCreate, so they are
        // non-null here.
        acceptImage.clearAnimation();
        ledImage.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen, so leaving the
        // app closes the guide.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            finish();
        }
    }
}
