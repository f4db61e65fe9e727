package com.daltedex.business;

import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.usage.Usage;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class UsageTest {

    @Test
    public void recordReachesTheUsageLibraryWithSessionIdsAndFirebaseWithAValidKey() {
        bbase.usage().record("/B/SOME_FEATURE/A_VERY_LONG_EVENT_NAME_OF_MANY_WORDS", "on");

        List<Usage.Record> records = Usage.pending();
        Usage.Record record = records.get(records.size() - 1);
        assertEquals("/B/SOME_FEATURE/A_VERY_LONG_EVENT_NAME_OF_MANY_WORDS", record.path);
        assertEquals("daltedex_matrix_flashlight", record.type);
        assertEquals("on", record.values.get("record"));
        assertEquals(bbase.tracer().getAppSessionId(), record.values.get("app_sid"));
        assertEquals(bbase.tracer().getPageSessionId(), record.values.get("page_sid"));
        assertTrue(record.values.containsKey("b_token"));

        List<FirebaseAnalytics.Event> events =
                FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("B_SOME_FEATURE_A_VERY_LONG_EVENT_NAME_OF", event.name);
        assertEquals("on", event.params.getString("value"));
    }

    @Test
    public void abtestGroupIsDrawnFromTheAccountAndKept() {
        String group = bbase.abtest().getAbtestAttr().getName();
        assertTrue(group.equals("A") || group.equals("B"));
        assertEquals(group, bbase.abtest().getAbtestAttr().getName());
        assertEquals(group, SharePreUtils.getInstance().getString("abtest_user", null));
    }
}
