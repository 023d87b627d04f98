// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.CosXmlSimpleService (outside library, the maker's,
// not used). There is no COS server here: the service's store is a folder of the app's files,
// cos/<bucket>/<object key>, that the transfers write into.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CosXmlSimpleService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;
    private final Set<COSXMLUploadTask> tasks = new CopyOnWriteArraySet<COSXMLUploadTask>();

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider provider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = provider;
    }

    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public File storeRoot() {
        return new File(context.getFilesDir(), "cos");
    }

    public void addTask(COSXMLUploadTask task) {
        tasks.add(task);
    }

    public void removeTask(COSXMLUploadTask task) {
        tasks.remove(task);
    }

    public void cancelAll() {
        for (COSXMLUploadTask t : tasks) {
            t.cancel();
        }
    }
}
