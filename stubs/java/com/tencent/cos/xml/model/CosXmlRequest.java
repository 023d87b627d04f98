// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.model.CosXmlRequest (outside library, the maker's, not used).
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
    private String region;

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
