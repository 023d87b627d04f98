/*
 * Declares the operations of a play session: listener registration, shift and repeat modes, setup
 * and clearing, replacing, adding, removing and finding media, index and neighbor lookups, play
 * state, and session start and release. Many methods are declared to throw Throwable, so any
 * caller must catch or rethrow it.
 */
package dordara.paradox.modules.media.list;

import android.net.Uri;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import dordara.paradox.data.entity.PlayListInfo;
import dordara.paradox.data.entity.PlayMediaInfo;

public interface PlaySessionControl {
    void removeSessionListener(@NotNull PlaySessionListener playSessionListener);
    void addSessionListener(@NotNull PlaySessionListener playSessionListener);

    int getShiftMode();
    void setShiftMode(@ShiftDirection int direction) throws Throwable;

    /**
     * Takes the repeat mode with its annotation, but the shift mode as a plain int, alongside the
     * play list to start from.
     */
    void initiate(@NotNull PlayListInfo playListInfo, @RepeatMode int repeatMode, int shiftMode) throws Throwable;
    void clearAll();

    void setRepeatMode(int repeatMode);
    @RepeatMode int getRepeatMode();

    void setPlayList(@NotNull List<PlayMediaInfo> playMediaList) throws Throwable;
    @NotNull List<PlayMediaInfo> getMediaList();

    void setMedia(@NotNull List<PlayMediaInfo> mediaList) throws Throwable;

    /**
     * Add media.
     * @param mode Tells where to add media list. Possible value:
     *             - {@link AddMode#APPEND}
     *             - {@link AddMode#PREPEND}
     *             - {@link AddMode#REPLACE}
     * @param mediaList The media list.
     */
    int addMedia(@AddMode int mode, @NotNull List<PlayMediaInfo> mediaList) throws Throwable;
    boolean removeMedia(@NotNull PlayMediaInfo mediaInfo, boolean correctPlayIndex, boolean commit) throws Throwable;

    @Nullable PlayMediaInfo findMedia(@NotNull PlayMediaInfo mediaInfo);

    int indexOfUri(@NotNull Uri uri);
    int getNextIndex(int distance);

    @Nullable PlayMediaInfo getMediaAt(int index);
    /**
     * direction takes a ShiftDirection value of -1, 0 or 1, used together with a distance count.
     */
    @Nullable PlayMediaInfo getNeighbor(@ShiftDirection int direction, int distance) throws Throwable;
    @Nullable PlayMediaInfo getMediaByIndex(int index) throws Throwable;

    /**
     * Declared never to return null, just as setPlayState takes only a non-null state.
     */
    @NotNull PlaySessionState getPlayState();
    void setPlayState(@NotNull PlaySessionState playSessionState);
    void playMedia(int offset) throws Throwable;

    int getSessionId();

    void initSession(int sessionId, @NotNull PlayListInfo requiredPlayList) throws Throwable;
    void release();
}
