/*
 * Binds one permission row: the constructor finds the title, message, action button and granted
 * icon, and bind fills the texts from a PermissionDelegate and wires the action click to an
 * OnPermissionRequestListener. setGranted swaps the action button for the granted icon. Callers
 * read the delegate and key stored by bind back through the getters, and setActionEnabled drives
 * the enabled look with a reused animation.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.permission.PermissionGuide.PermissionDelegate;

public class PermissionItemView {
    private View rootView;
    private Context context;
    private boolean granted = false;
    private Animation animation;
    private PermissionDelegate delegate;

    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private TextView actionView;
    private String key;

    private ImageView grantedIcon;

    public PermissionItemView(View view) {
        this.rootView = view;
        // The application context is kept so that holding this object does not also hold the
        // Activity that owns the view.
        this.context = this.rootView.getContext().getApplicationContext();

        contentView = view.findViewById(R.id.llyout_item_btn_root);
        titleView = (TextView) view.findViewById(R.id.tv_item_title);
        // TextView needs the selected state for marquee scrolling of long text.
        titleView.setSelected(true);
        messageView = (TextView) view.findViewById(R.id.tv_item_msg);
        messageView.setSelected(true);
        actionView = (TextView) view.findViewById(R.id.tv_item_set);
        // A colour state list lets the button text follow the enabled state set in
        // setActionEnabled.
        actionView.setTextColor(ContextCompat.getColorStateList(context, R.color.tx_permission_set_btn));
        grantedIcon = (ImageView) view.findViewById(R.id.iv_item_granted);
    }

    public void bind(final PermissionDelegate delegate, boolean granted, String key, final OnPermissionRequestListener listener) {
        titleView.setText(delegate.getTitle(context));
        messageView.setText(delegate.getMessage(context));

        this.delegate = delegate;
        this.key = key;
        // setGranted also records the flag that isGranted returns.
        setGranted(granted);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing; the delegate passed is
                // the one captured by this bind call.
                if (listener != null) {
                    listener.onPermissionRequest(PermissionItemView.this, delegate);
                }
            }
        });
    }

    private Animation loadAnimation() {
        // Loaded once and reused by every later animated enable.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(context, R.anim.permission_guide_btn);
        }
        return animation;
    }

    public void setActionEnabled(boolean enable, boolean animate) {
        rootView.setEnabled(enable);
        actionView.setEnabled(enable);
        bbase.log("vz-WidgetPermissionItem", "setEnable " + enable);
        // Only an enabling call with animate set starts the animation; disabling or a non-animated
        // call clears any running one.
        if (animate && enable) {
            actionView.startAnimation(loadAnimation());
        } else {
            actionView.clearAnimation();
        }
    }

    public boolean setGranted(boolean granted) {
        if (granted) {
            actionView.setVisibility(View.GONE);
            grantedIcon.setVisibility(View.VISIBLE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            grantedIcon.setVisibility(View.GONE);
        }

        this.granted = granted;
        return granted;
    }

    public PermissionDelegate getDelegate() {
        return delegate;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getKey() {
        return key;
    }

    public interface OnPermissionRequestListener {
        void onPermissionRequest(PermissionItemView view, PermissionDelegate delegate);
    }
}
