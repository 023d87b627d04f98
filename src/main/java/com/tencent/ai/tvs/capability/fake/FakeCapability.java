package com.tencent.ai.tvs.capability.fake;

import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;

/**
 * Registered as "Fake": directives are dropped without calling the error listener, deactivation
 * does nothing, and no context is reported.
 */
public final class FakeCapability extends Capability {
    public FakeCapability(CapabilityHost capabilityHost) {
        super("Fake", null, capabilityHost);
    }

    /**
     * Handle the incoming directive.
     *
     * @param directive the received directive
     */
    @Override
    public void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener) {

    }

    @Override
    public void onDeactivate() {

    }

    /**
     * @return always null, this capability reports no context
     */
    @Override
    public CapabilityContext getContext() {
        return null;
    }
}
