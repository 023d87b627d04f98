/*
 * Turns a boot task name into a new task object for the bootloader, which calls createTask through
 * the ITaskCreator interface. A single shared creator is built when the class loads. Each call
 * builds a new task, so two calls with the same name never share an object. Names are matched
 * exactly, including case. Any name not listed, and null, ends in an IllegalArgumentException
 * instead of a null return.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project;

import com.tencent.bootloader.ITaskCreator;
import com.tencent.bootloader.Task;
import com.tencent.qqmusic.openapisdk.core.startup.task.BaseBootTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.CommFileTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.ConfigTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.FirstMainInitTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.HologramTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.LifeCycleTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.MLogTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.NetWorkTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.NotificationTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.OpenAPITask;
import com.tencent.qqmusic.openapisdk.core.startup.task.OstarTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.PayProcessorTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.PlayerInitTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.PlayerProcessTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.QQMusicRemoteConfigTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.SDKInitReportTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.SDKInsightTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.SPBridgeTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.SessionTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.SoLoaderTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.StrongLoginTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.WeakLoginTask;
import com.tencent.qqmusic.openapisdk.core.startup.task.WnsTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaskCreatorImpl implements ITaskCreator {
   /**
    * Shared creator built once in the static block below. The class keeps no state, so one object
    * serves every caller.
    */
   @NotNull
   public static final com.tencent.qqmusic.openapisdk.core.startup.task.project.TaskCreatorImpl instance;

   @Override
   @NotNull
   public Task createTask(@Nullable String taskName) {
      // A null name skips the switch, because switching on a null String would throw a
      // NullPointerException. It goes straight to the IllegalArgumentException at the end.
      if (taskName != null) {
         BaseBootTask task = null;
         switch (taskName) {
         case "SDKInitReportTask":
            task = new SDKInitReportTask();
            break;
         case "PayProcessorTask":
            task = new PayProcessorTask();
            break;
         case "WeakLoginTask":
            task = new WeakLoginTask();
            break;
         case "PlayerInitTask":
            task = new PlayerInitTask();
            break;
         case "NotificationTask":
            task = new NotificationTask();
            break;
         case "StrongLoginTask":
            task = new StrongLoginTask();
            break;
         case "SessionTask":
            task = new SessionTask();
            break;
         case "ConfigTask":
            task = new ConfigTask();
            break;
         case "WnsTask":
            task = new WnsTask();
            break;
         case "OpenAPITask":
            task = new OpenAPITask();
            break;
         // The registered name and the class differ here: the name PlayerInsightTask yields an
         // SDKInsightTask, so callers must ask for it by this name, not by the class name.
         case "PlayerInsightTask":
            task = new SDKInsightTask();
            break;
         case "QQMusicRemoteConfigTask":
            task = new QQMusicRemoteConfigTask();
            break;
         case "PlayerProcessTask":
            task = new PlayerProcessTask();
            break;
         case "CommFileTask":
            task = new CommFileTask();
            break;
         case "FirstMainInitTask":
            task = new FirstMainInitTask();
            break;
         case "MLogTask":
            task = new MLogTask();
            break;
         case "NetWorkTask":
            task = new NetWorkTask();
            break;
         case "LifeCycleTask":
            task = new LifeCycleTask();
            break;
         case "SoLoaderTask":
            task = new SoLoaderTask();
            break;
         case "SPBridgeTask":
            task = new SPBridgeTask();
            break;
         case "OstarTask":
            task = new OstarTask();
            break;
         case "HologramTask":
            task = new HologramTask();
            break;
         // An unknown name leaves task null, and the check below turns that into the exception. A
         // new task needs its own case here, with its exact name.
         default:
            break;
         }

         if (task != null) {
            return task;
         }
      }

      // Reached for null and for unknown names. The message ends with the name that was asked for,
      // for example "name is Foo", or "name is null".
      throw new IllegalArgumentException("In Project , task not found , name is " + taskName);
   }

   static {
      // Runs once, when the class is first used, so instance is set before any caller can read it.
      com.tencent.qqmusic.openapisdk.core.startup.task.project.TaskCreatorImpl creator = new com.tencent.qqmusic.openapisdk.core.startup.task.project.TaskCreatorImpl();
      instance = creator;
   }
}
