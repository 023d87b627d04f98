// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.transfer.TransferStateListener (outside library, the maker's, not used).
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
