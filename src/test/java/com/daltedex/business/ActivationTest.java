package com.daltedex.business;

import android.os.Looper;

import com.daltedex.business.func.noah.eden.TokenProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class ActivationTest {

    /** Runs the main looper until the activation thread's answer has come back. */
    private static void awaitActivation() throws InterruptedException {
        for (int i = 0; i < 100 && bbase.initStatus() != bbase.BBaseInitStatus.COMPLETE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(bbase.BBaseInitStatus.COMPLETE, bbase.initStatus());
    }

    @Test
    public void activationWithNoServerLeavesNoTokenAndTheNextCheckAsksAgain() throws Exception {
        awaitActivation();
        assertEquals("", bbase.getToken());

        bbase.Ext.setCurBBaseInitStatus(bbase.BBaseInitStatus.NONE);
        assertFalse(TokenProvider.checkToken(RuntimeEnvironment.getApplication()));
        awaitActivation();
        assertEquals("", bbase.getToken());
    }
}
