/*
 * Checks that alert directives are answered to the server with result events. A SetAlert scheduled
 * an hour from now and a DeleteAlert for the same token each produce one success event, in that
 * order.
 */
package com.tencent.ai.tvs.capability.alerts;

import static org.junit.Assert.assertEquals;

import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A voice alarm: SetAlert and DeleteAlert directives are answered to the server with their result. */
@RunWith(RobolectricTestRunner.class)
public class AlertsCapabilityTest {

    /**
     * Builds a directive in the Alerts namespace and parses its JSON payload before it is handled.
     */
    private static Directive directive(String name, String payload) throws Exception {
        Directive d = new Directive(new DialogHeader("Alerts", name, "d1"), payload);
        d.parsePayload();
        return d;
    }

    @Test
    public void setAndDeleteAlertReportSuccess() throws Exception {
        final List<String> events = new ArrayList<>();
        // The proxy sender records the text form of the first argument of every call. It returns
        // false for boolean methods and null otherwise; the asserted strings are those events'
        // text forms.
        RequestSender sender = (RequestSender) Proxy.newProxyInstance(RequestSender.class.getClassLoader(),
                new Class<?>[]{RequestSender.class}, (p, m, a) -> {
                    events.add(String.valueOf(a[0]));
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        AlertsCapability alerts = new AlertsCapability(null, null, null, sender, null);
        // The scheduled time is formatted one hour ahead, so the alert is set in the future.
        String time = DateUtil.format(new Date(System.currentTimeMillis() + 3600_000L), "yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        alerts.handleDirective(directive("SetAlert", "{\"token\":\"a1\",\"type\":\"ALARM\",\"scheduledTime\":\"" + time
                + "\",\"loopCount\":1,\"backgroundAlertAsset\":\"ring\",\"assets\":[],\"assetPlayOrder\":[]}"), true, null);
        alerts.handleDirective(directive("DeleteAlert", "{\"token\":\"a1\"}"), true, null);
        assertEquals(Arrays.asList("Alerts, SetAlertSucceeded", "Alerts, DeleteAlertSucceeded"), events);
        alerts.onDeactivate();
    }
}
