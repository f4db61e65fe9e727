/*
 * Lists the permissions the app needs, one row per PermissionGuide delegate: overlay popup and,
 * where supported, notification access. It lets the user grant them in order. Each resume
 * re-checks every row, enables only the first missing row, and records the result of the last
 * request. It closes itself once a request has come back and nothing is missing. A request also
 * shows an overlay guide after half a second.
 */
package daltedex.matrix.flashlight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.permission.PermissionGuide;
import daltedex.matrix.flashlight.utils.ToastHelper;
import daltedex.matrix.flashlight.widget.PermissionItemView;

import java.util.ArrayList;

public class PermissionAct extends AppCompatActivity implements PermissionItemView.OnPermissionRequestListener {
    private View rootPopup;
    private View rootNotifi;

    private PermissionItemView popupItem;
    private PermissionItemView notifiItem;

    /**
     * Rows that take part in refreshPermissions. The notification row is left out when its
     * delegate is not supported on this device.
     */
    private final ArrayList<PermissionItemView> items = new ArrayList<PermissionItemView>();
    /**
     * The row whose request was sent last. The next refresh reads its result, records it and
     * clears it.
     */
    private PermissionItemView pendingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_permission);

        rootPopup = findViewById(R.id.root_permission_popup);
        popupItem = new PermissionItemView(rootPopup);
        final PermissionGuide.PermissionDelegate popupDelegate = PermissionGuide.getInstance().getPopupDelegate();
        popupItem.bind(popupDelegate, popupDelegate.hasPermission(this), popupDelegate.getTag(), this);
        items.add(popupItem);

        rootNotifi = findViewById(R.id.root_permission_notifi);
        notifiItem = new PermissionItemView(rootNotifi);
        final PermissionGuide.PermissionDelegate notifiDelegate = PermissionGuide.getInstance().getNotifiDelegate();
        // The notification row is bound even when unsupported, so recordResult and recordClick can
        // still compare against its key.
        notifiItem.bind(notifiDelegate, notifiDelegate.hasPermission(this), notifiDelegate.getTag(), this);
        if (notifiDelegate.isSupported(this)) {
            items.add(notifiItem);
        } else {
            rootNotifi.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_title).setSelected(true);
        findViewById(R.id.iv_guide_title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                bbase.usage().record("Click_Permission_Act_Close");
            }
        });

        bbase.usage().record("Permission_Act_Open", getFromIntent());
    }

    /**
     * Returns the "intent_from" extra, or an empty string when there is no intent or no extra, so
     * usage records never get null.
     */
    private String getFromIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("intent_from");
            if (from != null)
                return from;
        }
        return "";
    }

    private void recordResult(String tag, String result) {
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals(popupItem.getKey())) {
                bbase.usage().record("Permission_Act_Popup_Result", result);
            } else if (tag.equals(notifiItem.getKey())) {
                bbase.usage().record("Permission_Act_Notifi_Result", result);
            }
        }
    }

    private void recordClick(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            String from = getFromIntent();
            if (tag.equals(popupItem.getKey())) {
                bbase.usage().record("Click_Permission_Act_Popup", from);
            } else if (tag.equals(notifiItem.getKey())) {
                bbase.usage().record("Click_Permission_Act_Notifi", from);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPermissions();
    }

    private void refreshPermissions() {
        boolean allOk = true;
        boolean missingPermission = false;
        boolean hitPermission = false;
        for (int t = 0; t < items.size(); t++) {
            final PermissionItemView item = items.get(t);
            final PermissionGuide.PermissionDelegate delegate = item.getDelegate();

            // Re-read on each resume, because the user may grant or revoke a permission in system
            // settings while away.
            final boolean perm = delegate.hasPermission(this);
            bbase.log("vz-PermissionAct", "update " + t + " : " + perm + ": " + delegate);

            if (perm) {
                item.setActionEnabled(true, false);
            } else {
                // Only the first missing row gets setActionEnabled(true, true); later missing rows
                // get (false, false). For example, if the popup row is missing, the notification
                // row is disabled until the popup is granted.
                if (allOk) {
                    // first
                    item.setActionEnabled(true, true);
                    allOk = false;
                } else {
                    item.setActionEnabled(false, false);
                }
                missingPermission = true;
            }

            if (item.isGranted() != perm) {
                item.setGranted(perm);
            }
            // 判断权限更新

            if (pendingItem != null && pendingItem == item) {
                // Records "true-" or "false-" plus the source, such as "false-" when there is no
                // source. This happens only on the first resume after a request.
                recordResult(pendingItem.getKey(), perm + "-" + getFromIntent());
                if (!perm) {
                    String failed = getString(R.string.toast_granted_failed);
                    ToastHelper.show(this, failed);
                }
                pendingItem = null;
                hitPermission = true;
            }
        }

        // close once the requested permission came back and nothing is missing
        if (!missingPermission && hitPermission) {
            finish();
        }
    }

    @Override
    public void onPermissionRequest(final PermissionItemView item, final PermissionGuide.PermissionDelegate delegate) {
        // Cleared first so that a request that fails to start leaves nothing pending.
        pendingItem = null;
        // 进行权限申请
        if (delegate.requestPermission(this)) {
            // 成功进入
            pendingItem = item;
            recordClick(pendingItem.getKey());
            // The 500 ms delay lets the settings screen open first, so the overlay guide shows on
            // top of it.
            rootPopup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionGuide.getInstance().openOverlayGuide(PermissionAct.this, delegate.getTag(), delegate.getOverlayTitle(PermissionAct.this), getFromIntent());
                }
            }, 500);
        }
    }
}
