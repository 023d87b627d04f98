// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.transfer.TransferConfig (outside library, the maker's,
// not used): files of at least divisionForUpload bytes go up in parts of sliceSizeForUpload.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    final long divisionForUpload;
    final long sliceSizeForUpload;

    TransferConfig(Builder b) {
        divisionForUpload = b.divisionForUpload;
        sliceSizeForUpload = b.sliceSizeForUpload;
    }

    public static class Builder {
        long divisionForUpload = 2 * 1024 * 1024;
        long sliceSizeForUpload = 1024 * 1024;

        public Builder setDivisionForUpload(long size) {
            divisionForUpload = size;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
