/*
 * Checks that JrttEventUtils.setRegister hands its method and success flag on to GameReportHelper,
 * by reading the first message logged under that helper's tag through Robolectric's ShadowLog.
 */
package com.lorsaro.msdk;

import static org.junit.Assert.assertEquals;

import com.pelvitec.utils.JrttEventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JrttEventUtilsTest {
    @Test
    public void setRegisterReachesTheReportHelper() {
        JrttEventUtils.setRegister("phone", true);
        assertEquals("register method=phone success=true",
                ShadowLog.getLogsForTag("GameReportHelper").get(0).msg);
    }
}
