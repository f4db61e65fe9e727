package daltedex.matrix.flashlight.shortcut;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherIconTest {

    @Test
    public void switch85HidesTheLauncherIconAndItsAbsenceShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName alias = new ComponentName(app, "daltedex.matrix.flashlight.LauncherAlias");

        // The switches the framework loaded as it started (sw85 off) reach the app.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));

        // A later config turns sw85 on and tells its listeners, as a fetch would.
        SwitchConfigManagerImpl switches = bbase.switches();
        ReflectionHelpers.<Map<String, Boolean>>getField(switches, "mSwitches").put("sw85", true);
        for (SwitchConfigManagerImpl.SwitchConfigUpdateListener listener
                : ReflectionHelpers.<List<SwitchConfigManagerImpl.SwitchConfigUpdateListener>>getField(switches, "mListeners")) {
            listener.onUpdate();
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
    }
}
