/*
 * Entry point in the singleton component used by Hilt_NotificationMusicReceiver.inject; the
 * receiver's dependencies come from the application-wide graph.
 */
package com.tencent.qqmusicwatch.notification;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass=NotificationMusicReceiver.class)
@GeneratedEntryPoint
@InstallIn(value={SingletonComponent.class})
public interface NotificationMusicReceiver_GeneratedInjector {
    // Called at most once per receiver instance, under that receiver's componentLock.
    public void injectNotificationMusicReceiver(NotificationMusicReceiver receiver);
}
