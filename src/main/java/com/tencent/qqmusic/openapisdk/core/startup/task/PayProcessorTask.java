/*
 * Boot task that installs a new OpenApiPayProcessor in MediaCrypto's static payProcessor field.
 * This is a single global slot, replaced each time run executes.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.business.musicdownload.vipdownload.OpenApiPayProcessor;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;

public final class PayProcessorTask extends BaseBootTask {

    public PayProcessorTask() {
        super(TaskConfig.PAY_PROCESSOR_TASK, true);
    }

    @Override // com.tencent.qqmusic.openapisdk.core.startup.task.BaseBootTask
    public void run() {
        MediaCrypto.payProcessor = new OpenApiPayProcessor();
    }
}
