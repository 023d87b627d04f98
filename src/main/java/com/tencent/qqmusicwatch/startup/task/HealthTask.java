package com.tencent.qqmusicwatch.startup.task;

import com.tencent.qqmusic.openapisdk.core.startup.task.BaseSyncTask;
import com.tencent.qqmusicwatch.health.HealthManager;
import com.tencent.qqmusicwatch.utils.PrivacyUtil;


public final class HealthTask extends BaseSyncTask {
   public HealthTask() {
      // enabled takes BaseSyncTask's default, true (the synthetic default-argument constructor is
      // not callable from Java).
      super("HealthTask", true);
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
