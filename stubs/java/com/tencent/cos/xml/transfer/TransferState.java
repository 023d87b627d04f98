// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.transfer.TransferState (outside library, the maker's, not used).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, CANCELED, FAILED
}
