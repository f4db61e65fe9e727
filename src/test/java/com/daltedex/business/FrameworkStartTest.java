package com.daltedex.business;

import android.os.Looper;

import com.daltedex.business.func.abtest.AbtestManagerImpl;
import com.daltedex.business.func.appsflyer.AppsflyerManagerImpl;
import com.daltedex.business.func.apptracer.AppTracerImpl;
import com.daltedex.business.func.firebase.push.FPushManagerImpl;
import com.daltedex.business.func.hades.HadesManagerImpl;
import com.daltedex.business.func.luckwind.LuckWindManagerImpl;
import com.daltedex.business.func.noah.usage.UsageManagerImpl;
import com.daltedex.business.func.rate.RateMangerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class FrameworkStartTest {

    @Test
    public void startRegistersEveryManagerAndTheDaemonPolls() {
        assertTrue(bbase.usage() instanceof UsageManagerImpl);
        assertTrue(bbase.abtest() instanceof AbtestManagerImpl);
        assertTrue(bbase.tracer() instanceof AppTracerImpl);
        assertTrue(bbase.appsflyer() instanceof AppsflyerManagerImpl);
        assertTrue(bbase.fpush() instanceof FPushManagerImpl);
        assertTrue(bbase.hades() instanceof HadesManagerImpl);
        assertTrue(bbase.luckwind() instanceof LuckWindManagerImpl);
        assertTrue(bbase.rate() instanceof RateMangerImpl);

        FrameworkTestApp app = (FrameworkTestApp) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("initSuccess", "poll", "day true"), app.calls);

        // Five minutes on, the frequent poll comes again; the daily one waits for the next day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(Arrays.asList("initSuccess", "poll", "day true", "poll"), app.calls);
        // A day after the last daily poll, the next poll brings the daily one again.
        app.getSharedPreferences("bbase_daemon", 0).edit()
                .putLong("bbase_last_daily_poll", System.currentTimeMillis() - Duration.ofHours(25).toMillis()).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("day false", app.calls.get(app.calls.size() - 1));
    }
}
