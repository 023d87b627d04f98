/*
 * Wraps a list of PerformanceUpload records as one Jce struct, with the list at required tag 0.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PerformanceUploadPackage extends JceStruct implements Cloneable {

    public ArrayList<PerformanceUpload> list = null;

    public static ArrayList<PerformanceUpload> cache_list;

    public PerformanceUploadPackage() {
    }

    public PerformanceUploadPackage(ArrayList<PerformanceUpload> list) {
        this.list = list;
    }

    @Override
    public void display(StringBuilder output, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {

        // The prototype list is built on the first decode and kept for later calls. Its one empty
        // PerformanceUpload tells the decoder the element type.
        if (cache_list == null) {
            cache_list = new ArrayList<>();
            PerformanceUpload upload = new PerformanceUpload();
            cache_list.add(upload);
        }
        this.list = (ArrayList) jceInputStream.read(cache_list, 0, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written without a null check, so list must be set before serializing.
        jceOutputStream.write(this.list, 0);
    }
}
