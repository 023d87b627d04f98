/*
 * Callbacks for session start and end, and for play list, play state and media changes.
 */
package dordara.paradox.modules.media.list;

public interface PlaySessionListener {
    void onSessionStarted();
    void onPlayListChanged();
    void onPlayStateChanged();
    void onMediaChanged();
    void onSessionEnded();
}
