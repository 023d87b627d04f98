/*
 * Maps source ids to new IPlaySource instances. Only QQMusicSource's id is known, and any other id
 * raises a RuntimeException that names it.
 */
package com.tencent.qqmusicsdk.player.playermanager.provider;

import androidx.annotation.NonNull;

import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

import java.util.ArrayList;
import java.util.List;

public class SourceProvider {

    @NonNull
    public static IPlaySource createSource(@NonNull PlayArgs playArgs) {
        final String id = playArgs.sourceId;
        // Switching on a null String throws NullPointerException, so sourceId must be set before
        // this call.
        switch (id) {
            case QQMusicSource.SOURCE_ID:
                return new QQMusicSource();
            default:
                throw new RuntimeException("can't find provider for id: " + id);
        }
    }

    @NonNull
    public static IPlaySource createSourceById(@NonNull String id) {
        switch (id) {
            case QQMusicSource.SOURCE_ID:
                return new QQMusicSource();
            default:
                throw new RuntimeException("can't find provider for id: " + id);
        }
    }

    @NonNull
    public static List<IPlaySource> createSources(List<String> ids) {
        // Keeps input order and makes one new instance per id, duplicates included. A single
        // unknown id throws and discards the whole list.
        List<IPlaySource> iPlaySources = new ArrayList<>(ids.size());
        for (String id : ids) {
            iPlaySources.add(createSourceById(id));
        }
        return iPlaySources;
    }
}
