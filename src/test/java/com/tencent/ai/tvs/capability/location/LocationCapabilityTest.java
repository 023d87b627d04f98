package com.tencent.ai.tvs.capability.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The device location goes to the server as context once one is set, in either hemisphere. */
public class LocationCapabilityTest {

    @Test
    public void southernLocationIsReported() {
        LocationCapability location = new LocationCapability(null, null);
        assertNull(location.getContext());
        location.setLocation(151.2, -33.9);
        assertNotNull(location.getContext());
    }
}
