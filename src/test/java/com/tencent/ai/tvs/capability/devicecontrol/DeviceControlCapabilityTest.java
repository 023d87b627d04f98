/*
 * Checks that AdjustBrightness changes the brightness by the body's amount and clamps the result.
 * Starting from 90, an adjustment of 25 would give 115, so the value set is 100.
 */
package com.tencent.ai.tvs.capability.devicecontrol;

import static org.junit.Assert.assertEquals;

import com.tencent.ai.tvs.capability.devicecontrol.data.BrightnessMessageBody;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.tvsinterface.IDeviceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** A brightness directive changes the device's brightness, kept within 0..100. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlCapabilityTest {

    @Test
    public void adjustBrightnessSetsClampedValue() {
        // Held in a one-element array so that the proxy's lambda can change it.
        long[] brightness = {90};
        IDeviceControl device = (IDeviceControl) Proxy.newProxyInstance(IDeviceControl.class.getClassLoader(),
                new Class<?>[]{IDeviceControl.class}, (p, m, a) -> {
                    if (m.getName().equals("setBrightness")) brightness[0] = (Long) a[0];
                    return m.getName().equals("getBrightness") ? brightness[0] : null;
                });
        DeviceControlCapability capability = new DeviceControlCapability(null, null, device);
        Directive directive = new Directive(new DialogHeader("TvsDeviceControl", "AdjustBrightness", "d1"), "");
        BrightnessMessageBody body = new BrightnessMessageBody();
        body.brightness = 25;
        directive.body = body;
        capability.handleDirective(directive, false, null);
        assertEquals(100, brightness[0]);
    }
}
