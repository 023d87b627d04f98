// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.transfer.COSXMLUploadTask (outside library, the
// maker's, not used). With no COS server, the object is written into the service's local store: the
// task gets the credentials first (failing without them), then copies the file in slices, reporting
// progress; a multipart upload (file at least the division size) gets an upload id, and resuming
// it continues from the part already stored. Listeners set after the end still get the result.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    private final TransferConfig config;
    private final PutObjectRequest request;
    private volatile String uploadId;
    private volatile boolean canceled;
    private volatile CosXmlProgressListener progressListener;
    private volatile TransferStateListener stateListener;
    private CosXmlResultListener resultListener;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private boolean done;

    COSXMLUploadTask(CosXmlSimpleService service, TransferConfig config, PutObjectRequest request, String uploadId) {
        this.service = service;
        this.config = config;
        this.request = request;
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener l) {
        progressListener = l;
    }

    public void setTransferStateListener(TransferStateListener l) {
        stateListener = l;
    }

    public void setCosXmlResultListener(CosXmlResultListener l) {
        synchronized (this) {
            resultListener = l;
            if (!done) {
                return;
            }
        }
        deliver(l);
    }

    public void cancel() {
        canceled = true;
    }

    void start() {
        if (service == null) {
            finish(null, new CosXmlClientException(10000, "no service", null), null);
            return;
        }
        service.addTask(this);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runUpload();
                } finally {
                    service.removeTask(COSXMLUploadTask.this);
                }
            }
        }, "COSXMLUploadTask");
        t.start();
    }

    private void state(TransferState s) {
        TransferStateListener l = stateListener;
        if (l != null) {
            l.onStateChanged(s);
        }
    }

    private void runUpload() {
        state(TransferState.WAITING);
        // The credentials are only checked for presence here; the SDK signs each request to the
        // service with them.
        if (service.getCredentialProvider() == null || service.getCredentialProvider().getCredentials() == null) {
            finish(null, new CosXmlClientException(10001, "get credentials failed", null), null);
            return;
        }
        File src = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (src == null || !src.isFile() || request.getBucket() == null || request.getCosPath() == null) {
            finish(null, new CosXmlClientException(10002, "bad request: " + request.getSrcPath(), null), null);
            return;
        }
        File target = new File(new File(service.storeRoot(), request.getBucket()), request.getCosPath());
        File part = new File(target.getPath() + ".part");
        long total = src.length();
        boolean multipart = total >= config.divisionForUpload;
        long offset = 0;
        if (multipart) {
            File idFile = new File(target.getPath() + ".uploadid");
            String stored = read(idFile);
            if (uploadId != null && !uploadId.isEmpty()) {
                if (!uploadId.equals(stored)) {
                    finish(null, null, new CosXmlServiceException("cos", 404, "NoSuchUpload", "no upload " + uploadId));
                    return;
                }
                // The resume point comes from the length of the local .part file, cut down to
                // whole slices, while the SDK asks the service which parts it already holds.
                offset = Math.min(part.length() - part.length() % config.sliceSizeForUpload, total);
            } else {
                uploadId = UUID.randomUUID().toString().replace("-", "");
                write(idFile, uploadId);
                part.delete();
            }
        } else {
            part.delete();
        }
        state(TransferState.IN_PROGRESS);
        target.getParentFile().mkdirs();
        // The file is copied through a buffer of at most 64 KiB, not sent as parts of
        // sliceSizeForUpload bytes as the SDK does.
        byte[] buf = new byte[(int) Math.min(config.sliceSizeForUpload, 64 * 1024)];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(part, offset > 0)) {
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            long sent = offset;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (canceled) {
                    state(TransferState.CANCELED);
                    return;
                }
                out.write(buf, 0, n);
                sent += n;
                CosXmlProgressListener l = progressListener;
                if (l != null) {
                    l.onProgress(sent, total);
                }
            }
        } catch (IOException e) {
            finish(null, new CosXmlClientException(10003, "io failed", e), null);
            return;
        }
        if (!part.renameTo(target) && !(target.delete() && part.renameTo(target))) {
            finish(null, new CosXmlClientException(10003, "store failed", null), null);
            return;
        }
        new File(target.getPath() + ".uploadid").delete();
        CosXmlResult r = new CosXmlResult();
        r.httpCode = 200;
        // This is a file URI of the local copy, where the SDK gives the object's URL on the COS
        // service.
        r.accessUrl = target.toURI().toString();
        finish(r, null, null);
    }

    private void finish(CosXmlResult r, CosXmlClientException ce, CosXmlServiceException se) {
        CosXmlResultListener l;
        synchronized (this) {
            result = r;
            clientException = ce;
            serviceException = se;
            done = true;
            l = resultListener;
        }
        state(r != null ? TransferState.COMPLETED : TransferState.FAILED);
        if (l != null) {
            deliver(l);
        }
    }

    private void deliver(CosXmlResultListener l) {
        if (result != null) {
            l.onSuccess(request, result);
        } else {
            l.onFail(request, clientException, serviceException);
        }
    }

    private static String read(File f) {
        try (InputStream in = new FileInputStream(f)) {
            byte[] b = new byte[(int) f.length()];
            int n = in.read(b);
            return new String(b, 0, Math.max(n, 0), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File f, String s) {
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(s.getBytes("UTF-8"));
        } catch (IOException ignored) {
            // an id that cannot be kept only means the upload cannot be resumed
        }
    }
}
