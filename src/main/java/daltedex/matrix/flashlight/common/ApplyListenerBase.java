/*
 * Gives ApplyListener implementations a shared onApply that logs the call and returns whatever
 * PermissionGuide's checkAndStartLimited reports for this activity under the "apply" tag.
 */
package daltedex.matrix.flashlight.common;

import android.app.Activity;

import cn.daltedex.colibrow.incomingcall.listener.ApplyListener;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.permission.PermissionGuide;

public abstract class ApplyListenerBase implements ApplyListener
{
    @Override
    public boolean onApply(Activity activity)
    {

        bbase.loge("vz-incomingcall", "onApply");

        return PermissionGuide.getInstance().checkAndStartLimited(activity, "apply");
    }
}
