/*
 * Parses two JSON replies through ApiResponse.get. An "ok" reply keeps its config fields, while an
 * "error" reply carrying the same config keeps its status but leaves config null.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dordalix.hbsdrone.alretra501M.api.ApiResponse;

import org.junit.Test;

/** The server's app configuration is read through ApiResponse, and only an "ok" reply is used. */
public class ServiceConfigBeanTest {

    @Test
    public void configIsKeptOnlyForAnOkReply() {
        ServiceConfigBean ok = (ServiceConfigBean) ApiResponse.get(
                "{\"status\":\"ok\",\"config\":{\"test_mode_key\":\"k1\",\"zinofcforcever\":\"1.2.3\"}}",
                ServiceConfigBean.class);
        assertEquals("k1", ok.getConfig().getTest_mode_key());
        assertEquals("1.2.3", ok.getConfig().getZinofcforcever());

        // The config is identical to the accepted reply's, so only the status can account for
        // getConfig() being null.
        ServiceConfigBean refused = (ServiceConfigBean) ApiResponse.get(
                "{\"status\":\"error\",\"config\":{\"test_mode_key\":\"k1\"}}", ServiceConfigBean.class);
        assertEquals("error", refused.getStatus());
        assertNull(refused.getConfig());
    }
}
