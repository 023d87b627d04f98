// Stand-in for the XTC watch system's com.xtc.system.music.notification.MusicNotification (outside
// library of the device, not served): the watch's music notification, here handed on to Android's
// NotificationManager with the caller's layout as its content view.
package com.xtc.system.music.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.widget.RemoteViews;

public class MusicNotification {
    static final String CHANNEL_ID = "xtc_music_notification";
    static final int NOTIFICATION_ID = 0x7c01;

    private final Builder b;
    private String songName;
    private String singerName;
    private String albumUrl;
    private boolean playing;

    MusicNotification(Builder b) {
        this.b = b;
    }

    public MusicNotification setSongName(String songName) {
        this.songName = songName;
        return this;
    }

    public MusicNotification setSingerName(String singerName) {
        this.singerName = singerName;
        return this;
    }

    public MusicNotification setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
        return this;
    }

    public MusicNotification setPlaying() {
        playing = true;
        return this;
    }

    public MusicNotification setPaused() {
        playing = false;
        return this;
    }

    /** Posts (or replaces) the notification with the current song and play state. */
    @SuppressWarnings("deprecation")
    public void notifyUpdate() {
        Context context = b.context;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder nb;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Music", NotificationManager.IMPORTANCE_LOW));
            }
            nb = new Notification.Builder(context, CHANNEL_ID);
        } else {
            nb = new Notification.Builder(context);
        }
        nb.setSmallIcon(playing ? b.pauseIcon : b.playIcon)
                .setContentTitle(songName)
                .setContentText(singerName)
                .setOngoing(playing)
                .setContentIntent(b.contentIntent);
        if (b.layout != 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), b.layout);
            for (int i = 0; i < b.clicks.size(); i++) {
                views.setOnClickPendingIntent(b.clicks.keyAt(i), b.clicks.valueAt(i));
            }
            if (b.playStateViewId != 0) {
                views.setImageViewResource(b.playStateViewId, playing ? b.pauseIcon : b.playIcon);
            }
            nb.setCustomContentView(views);
        }
        nm.notify(NOTIFICATION_ID, nb.build());
    }

    public static class Builder {
        Context context;
        int layout;
        int playIcon = android.R.drawable.ic_media_play;
        int pauseIcon = android.R.drawable.ic_media_pause;
        int playStateViewId;
        PendingIntent contentIntent;
        final SparseArray<PendingIntent> clicks = new SparseArray<PendingIntent>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder setFavourIntent(int viewId, PendingIntent intent) {
            clicks.put(viewId, intent);
            return this;
        }

        public Builder setPlayStateIntent(int viewId, PendingIntent intent) {
            playStateViewId = viewId;
            clicks.put(viewId, intent);
            return this;
        }

        public Builder setNextIntent(int viewId, PendingIntent intent) {
            clicks.put(viewId, intent);
            return this;
        }

        public Builder setPreviousIntent(int viewId, PendingIntent intent) {
            clicks.put(viewId, intent);
            return this;
        }

        public Builder setPlayPauseIcons(int playIcon, int pauseIcon) {
            this.playIcon = playIcon;
            this.pauseIcon = pauseIcon;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            this.contentIntent = intent;
            return this;
        }

        public MusicNotification build() {
            if (context == null) {
                throw new IllegalStateException("context not set");
            }
            return new MusicNotification(this);
        }
    }
}
