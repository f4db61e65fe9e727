package com.daltedex.presentation;

import com.daltedex.business.FrameworkTestApp;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.presentation.service.PresentationManager;
import com.daltedex.presentation.service.prefs.PresentationPrefs;
import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.service.toast.PopupToast;
import com.daltedex.presentation.service.toast.StatusbarToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class PresentationRulesTest extends PresentationTestBase {

    @Test
    public void rulesUpdateKeepsTheToastsAndRechecksSoonForAnnouncedFeatures() throws Exception {
        shareRules("<pushEvent id=\"f1\" priority=\"2\"><statusbarToast/></pushEvent>\n"
                + "<pushEvent id=\"f2\" priority=\"5\"><popupToast/><unknownToast/></pushEvent>\n"
                + "<pushEvent priority=\"9\"><statusbarToast/></pushEvent>\n"
                + "<unknownFeature id=\"f3\"><statusbarToast/></unknownFeature>\n");
        // a silent push announced f1 and f9 before
        PresentationPrefs prefs = new PresentationPrefs(app);
        prefs.increaseCheckTimes("f1");
        prefs.increaseCheckTimes("f9");

        bbase.noah().start();

        List<String> kept = new ArrayList<String>();
        for (PresentToast toast : PresentationManager.getInstance().getToastManager().getToasts()) {
            kept.add(toast.getId() + ":" + toast.getClass().getSimpleName());
        }
        assertEquals("[f2:" + PopupToast.class.getSimpleName() + ", f1:" + StatusbarToast.class.getSimpleName() + "]",
                kept.toString());
        assertFalse(prefs.getFids().contains("f1"));
        assertEquals(2, prefs.getCheckTimes("f9"));

        // f9 is still missing: the next check comes 20 s later and counts it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(2, prefs.getCheckTimes("f9"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, prefs.getCheckTimes("f9"));
    }
}
