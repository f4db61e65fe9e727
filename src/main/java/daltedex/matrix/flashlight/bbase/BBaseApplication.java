/*
 * Base Application that starts the bbase framework only in the main process, then tells the rest
 * of the app over EventBus when widget setup succeeds. Subclasses supply the launcher icon used
 * for push notifications through getIdIconLauncher.
 */
package daltedex.matrix.flashlight.bbase;

import android.util.Log;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import daltedex.matrix.flashlight.event.BBaseInitOkEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BBaseApplication extends BBaseDaemonApplication implements IBConfig {
    private static final String TAG = "vz-BBaseApplication";

    @Override
    public String getApplicationId() {
        return "com.flashlight.brightest.beacon.torch";  //实际包名
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //BBase frameInstall
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        // Other processes of the app, and a failed name lookup that gives null, skip all framework
        // setup.
        if (processName != null) {

            if (processName.equals(getPackageName())) {
                initBBase();
            }
        }

    }

    protected  void log(String string) {
        bbase.log(TAG, string);
    }

    private void initBBase() {
        // Passes this application twice; it is also the IBConfig implementation.
        bbase.Ext.initBBaseApp(this,this);
        Log.e(TAG, "bbase.debug2 : " + bbase.isDebug());
        bbase.fpush().setNotificationIcon(getIdIconLauncher());

        bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void initSuccess() {
                EventBus.getDefault().post(new BBaseInitOkEvent());  //启动时
            }

            @Override
            public void initFail() {

            }
        });


        FirebaseAnalytics.getInstance(this);
    }

    /**
     * Called from initBBase during onCreate, so it must not depend on state a subclass sets after
     * super.onCreate().
     */
    protected abstract int getIdIconLauncher();

}
