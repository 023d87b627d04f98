// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.CosXmlServiceConfig (outside library, the maker's, not used).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    /**
     * Stored but never read here, whereas the SDK uses the https setting to pick the request
     * protocol.
     */
    private final boolean debuggable;
    private final boolean https;

    CosXmlServiceConfig(Builder b) {
        region = b.region;
        debuggable = b.debuggable;
        https = b.https;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        String region;
        boolean debuggable;
        boolean https = true;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
