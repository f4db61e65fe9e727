/*
 * Shows a see-through hint over a system settings screen: a title from the intent and an animated
 * image. It closes on any tap or after 5 seconds.
 */
package daltedex.matrix.flashlight.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.R;

public class PermissionGuideOverlayAct extends BBaseActivity {
    private View rootView;
    private TextView titleView;
    private ImageView gifImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide_permission_overlay);
        initViews();
        setListeners();
        readIntent();
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        titleView = (TextView) findViewById(R.id.title);
        gifImage = (ImageView) rootView.findViewById(R.id.iv_gif_permission);
    }

    private void setListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Closes after 5 s even without a tap.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);

        ((Animatable) gifImage.getDrawable()).start();
    }

    private void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String from = intent.getStringExtra("from");
            String tag = intent.getStringExtra("name_permission");
            titleView.setText(title);
            // A missing extra shows up as "null" inside the recorded value.
            bbase.usage().record("PermissionGuideOverlay_Act_Open", tag + "-" + from);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the content at once, so the overlay does not linger during the exit transition.
        rootView.setVisibility(View.GONE);
    }
}
