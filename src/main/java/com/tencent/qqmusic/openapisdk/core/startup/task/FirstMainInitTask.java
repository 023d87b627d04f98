/*
 * Validates the SDK's InitConfig and copies its values into process-wide state. It first fills in
 * missing app info and sets the UtilContext. It then requires a non-blank app id, app key and
 * device id, and throws SDKException for the first one that is missing. Only when all three pass
 * does it save the config and set up Global, the notification id and the thread executor. Any
 * Throwable is rethrown unchanged through sneakyThrow.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import android.content.Context;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.InitConfig;
import com.tencent.qqmusic.openapisdk.core.OpenAPIUtil;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;
import com.tencent.qqmusic.openapisdk.core.SDKException;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;
import com.tencent.qqmusic.openapisdk.core.thread.ExecutorImpl;
import com.tencent.qqmusicplayerprocess.service.NotificationParams;

import kotlin.text.StringsKt;

public final class FirstMainInitTask extends BaseSyncTask {

    public FirstMainInitTask() {
        super(TaskConfig.FIRST_MAIN_INIT_TASK);
    }

    @Override // com.tencent.qqmusic.openapisdk.core.startup.task.BaseSyncTask
    public void run() {
        try {
            InitConfig initConfig = OpenApiSDK.INSTANCE.getInitConfig();
            // Runs before the fields are read, so any values it fills in are the ones checked
            // below.
            OpenAPIUtil.INSTANCE.fillMissingAppInfo(initConfig);
            Context context = initConfig.getContext();
            String opiAppId = initConfig.getOpiAppId();
            String opiAppKey = initConfig.getOpiAppKey();
            String opiDeviceId = initConfig.getOpiDeviceId();
            // Set before validation, so the context is installed even when one of the checks below
            // throws.
            UtilContext.setContext(context);
            if (opiAppId == null || StringsKt.isBlank(opiAppId)) {
                throw new SDKException("AppId不能为空");
            } else if (opiAppKey == null || StringsKt.isBlank(opiAppKey)) {
                throw new SDKException("AppKey不能为空");
            } else if (StringsKt.isBlank(opiDeviceId)) {
                throw new SDKException("DeviceId不能为空");
            } else {
                OpenAPIUtil openAPIUtil = OpenAPIUtil.INSTANCE;
                openAPIUtil.saveInitConfig(initConfig);
                Global.INSTANCE.setOpiAppId(opiAppId);
                Global.INSTANCE.setOpiAppKey(opiAppKey);
                Global.INSTANCE.setOpiDeviceId(opiDeviceId);
                Global.INSTANCE.setDeviceConfig(initConfig.getDeviceConfigInfo());
                Global.INSTANCE.setSdkReady(initConfig.getUseMediaPlayerWhenPlayDolby());
                Global.INSTANCE.setNetworkChecker(initConfig.getNetworkChecker());
                int accountMode = initConfig.getAccountMode();
                // Only account mode 2 turns dev mode on; other modes leave Global's dev flag as it
                // was.
                if (accountMode == 2) {
                    Global.INSTANCE.setDevMode(true);
                }
                Global.INSTANCE.setCallback(initConfig.getAppCallback());
                // Uses id 2 when the foreground service is enabled and 1 otherwise; the log below
                // prints the chosen value.
                NotificationParams.NOTIFICATION_ID = initConfig.isUseForegroundService() ? 2 : 1;
                ThreadUtils.INSTANCE.setExecutor(new ExecutorImpl());
                MLog.info("NotificationParams", "NotificationParams.SNotificationID  " + NotificationParams.NOTIFICATION_ID);
            }
        } catch (Throwable throwable) {
            // Callers receive the original throwable, such as the SDKException itself, not a
            // wrapper.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
