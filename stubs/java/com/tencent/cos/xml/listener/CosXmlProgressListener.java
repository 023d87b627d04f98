// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.listener.CosXmlProgressListener (outside library, the maker's, not used).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
