package com.tencent.qqmusicwatch.startup.task;

import com.tencent.qqmusic.openapisdk.core.startup.task.BaseSyncTask;
import com.tencent.qqmusicwatch.health.HealthManager;
import com.tencent.qqmusicwatch.utils.PrivacyUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HealthTask extends BaseSyncTask {
   public HealthTask() {
      super("HealthTask", false, 2, (DefaultConstructorMarker)null);
   }

   private static final void initHealthManager() {
      HealthManager.INSTANCE.register();
   }

   @Override
   public void run() {
      // HealthManager registration runs only through the privacy gate under the "HealthTask" key,
      // never directly from run().
      PrivacyUtil.INSTANCE.runWhenPrivacyAccepted("HealthTask", HealthTask::initHealthManager);
   }
}
