/*
 * Registers under the DataRecognizer namespace but acts on nothing: the session holder is not
 * kept, no context is reported, and each directive ends in a TVSDirectiveException marked
 * unsupported.
 */
package com.tencent.ai.tvs.capability.imagerecognizer;

import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.SessionIdHolder;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;

/**
 * The DataRecognizer interface: this device recognizes no images, so each of its directives is
 * refused as unsupported.
 */
public final class ImageRecognizerCapability extends Capability {

    public ImageRecognizerCapability(SessionIdHolder sessionIdHolder, RequestSender sender, CapabilityHost host) {
        super("DataRecognizer", sender, host);
    }

    @Override
    public CapabilityContext getContext() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener) throws TVSDirectiveException {
        // The directive and the listener are not looked at; the exception alone tells the caller.
        throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                "ImageRecognizerCapability cannot handle the directive");
    }

    /**
     * Nothing is held, so deactivation has nothing to release.
     */
    @Override
    public void onDeactivate() {
    }
}
