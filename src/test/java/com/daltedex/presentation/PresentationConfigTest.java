package com.daltedex.presentation;

import com.daltedex.business.FrameworkTestApp;
import com.daltedex.business.bbase;
import com.daltedex.presentation.core.PresentationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApp.class)
public class PresentationConfigTest extends PresentationTestBase {

    @Test
    public void configUpdateTakesTheFilesDirCopyOverTheAsset() throws Exception {
        bbase.noah().start();
        assertEquals("notification_center", PresentationConfig.getModuleName());
        assertEquals(3600, PresentationConfig.getUpdateInterval());

        writeFile(new File(app.getFilesDir(), "tp_config"),
                "{\"config\":{\"update_interval\":600,\"module_name\":\"flash_center\","
                        + "\"domain_name\":{\"value\":\"http://ws2.push-service.example\"}}}");
        bbase.noah().updateNoahConfig();

        assertEquals(600, PresentationConfig.getUpdateInterval());
        assertEquals("flash_center", PresentationConfig.getModuleName());
        assertEquals("http://ws2.push-service.example", PresentationConfig.getDomain());
    }
}
