/*
 * Abstract base for download callbacks; adds only an empty static helper.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

public abstract class DownloadCallback implements DownloadListener {
    protected static void doNothing() {
    }
}
