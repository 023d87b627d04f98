// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.model.CosXmlResult (outside library, the maker's, not used).
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
