package com.daltedex.presentation;

import com.daltedex.business.FrameworkTestApp;
import com.daltedex.business.bbase;
import com.daltedex.presentation.service.prefs.PresentationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class PresentationToastTest extends PresentationTestBase {

    private static final String RULES =
            "<pushEvent id=\"wifi\" priority=\"9\"><statusbarToast networkType=\"1\"/></pushEvent>\n"
            + "<pushEvent id=\"vip\" priority=\"8\"><statusbarToast conditionKey=\"vip\" conditionValue=\"1\"/></pushEvent>\n"
            + "<toastDriven id=\"driven\" priority=\"7\"><statusbarToast/></toastDriven>\n"
            + "<pushEvent id=\"old\" priority=\"7\" endTime=\"1000\"><statusbarToast/></pushEvent>\n"
            + "<pushEvent id=\"a\" priority=\"5\"><statusbarToast/></pushEvent>\n"
            + "<pushEvent id=\"b\" priority=\"5\"><statusbarToast/></pushEvent>\n"
            + "<pushEvent id=\"low\" priority=\"1\"><statusbarToast/></pushEvent>\n"
            + "<pushEvent id=\"hello\" priority=\"1\"><startupToast/></pushEvent>\n";

    @Test
    public void startAndStatusChecksShowTheFirstAllowedToastByPriorityUnshownFirst() throws Exception {
        shareRules(RULES);
        bbase.noah().start();
        PresentationPrefs prefs = new PresentationPrefs(app);
        assertTrue(shown(prefs, "hello"));

        bbase.noah().checkToast();
        assertTrue(shown(prefs, "a"));
        assertFalse(shown(prefs, "b"));

        // on a tie, the toast not yet shown goes first
        bbase.noah().checkToast();
        assertTrue(shown(prefs, "b"));

        for (String id : new String[]{"wifi", "vip", "driven", "old", "low"}) {
            assertFalse(id, shown(prefs, id));
        }
    }

    @Test
    public void networkAndHostConditionsOpenTheirToasts() throws Exception {
        shareRules(RULES);
        bbase.noah().start();
        PresentationPrefs prefs = new PresentationPrefs(app);
        prefs.putValue("vip", "1");

        bbase.noah().checkToast();
        assertTrue(shown(prefs, "vip"));
        assertFalse(shown(prefs, "a"));
    }

    private static boolean shown(PresentationPrefs prefs, String id) {
        return prefs.hasRecord(id, PresentationPrefs.RECORD_KEY);
    }
}
