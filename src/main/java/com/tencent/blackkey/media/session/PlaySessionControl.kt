/*
 * Keeps one play session in memory and mirrors each change to the database: its play list, current
 * index, repeat and shift modes, and lifecycle state. Each change also goes out as a matching
 * event to the registered PlaySessionListener objects. initiate (with a non-zero id) or
 * initSession must run first, because they fill the lateinit playSessionInfo in a blocking
 * transaction that most other members read. Mutators change memory, notify listeners under the
 * lock of the listener list, and persist through invokeDbAction. Some of them block on the
 * injected scheduler and others fire and forget.
 */
package com.tencent.blackkey.media.session

import android.net.Uri
import com.log.printer.TagLogger
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.media.persistence.MediaPlayDatabase
import io.reactivex.Completable
import io.reactivex.Scheduler
import dordara.paradox.data.entity.PlayListInfo
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.entity.PlaySessionInfo
import dordara.paradox.modules.media.event.PlayListContentChangedEvent
import dordara.paradox.modules.media.event.PlayListIndexChangedEvent
import dordara.paradox.modules.media.event.PlayListRepeatModeChangedEvent
import dordara.paradox.modules.media.event.PlayListShiftModeChangedEvent
import dordara.paradox.modules.media.event.PlaySessionStateEvent
import dordara.paradox.modules.media.list.AppendMode
import dordara.paradox.modules.media.list.IPlaySessionControl
import dordara.paradox.modules.media.list.PlaySessionListener
import dordara.paradox.modules.media.list.PlaySessionState
import dordara.paradox.modules.media.list.RepeatMode

class PlaySessionControl(
    private val db: MediaPlayDatabase,
    private val scheduler: Scheduler
) : IPlaySessionControl {

    private val TAG = javaClass.simpleName
    /**
     * Every broadcast and every add or remove synchronizes on this list, so callbacks run inside
     * the lock and a concurrent add or remove waits until the broadcast finishes.
     */
    private val playListListeners = ArrayList<PlaySessionListener>()

    /**
     * Assigned only inside the blocking transactions of initiate and initSession; reading
     * repeatMode, shiftMode or playList before that throws UninitializedPropertyAccessException.
     */
    private lateinit var playSessionInfo: PlaySessionInfo

    private val playList: PlayListInfo
        get() = playSessionInfo.playListInfo

    /**
     * Starts UNINITIALIZED; the setter fires a PlaySessionStateEvent only on a real change, so
     * assigning PREPARED twice in a row notifies once.
     */
    override var playState: PlaySessionState = PlaySessionState.UNINITIALIZED
        set(value) {
            val old = field
            if (value != old) {
                field = value
                val playSessionEvent = PlaySessionStateEvent(
                    sessionId,
                    old,
                    field
                )

                synchronized(playListListeners) {
                    playListListeners.forEach {
                        it.onPlaySessionStateChanged(playSessionEvent)
                    }
                }
            }
        }

    /**
     * Reports 0 while no session is loaded, which is why initSession rejects 0 as an id and tests
     * this.sessionId against 0 to see if a session is already in place.
     */
    override val sessionId: Int
        get() = if (this::playSessionInfo.isInitialized) playSessionInfo.id else 0

    override var repeatMode: Int
        get() = playSessionInfo.repeatMode
        set(@RepeatMode repeatMode) {
            // Assigning the current mode returns at once, with no event and no database write.
            if (repeatMode == playSessionInfo.repeatMode) return

            val previous = playSessionInfo.repeatMode
            playSessionInfo.repeatMode = repeatMode
            val event = PlayListRepeatModeChangedEvent(
                previous, playSessionInfo.repeatMode
            )

            synchronized(playListListeners) {
                playListListeners.forEach {
                    it.onRepeatModeChanged(event)
                }
            }

            // Not blocking: the setter returns before the row changes, and the caller never learns
            // whether the update succeeded.
            invokeDbAction({
                db
                    .playSessionDao
                    .updateRepeatMode(playSessionInfo.id, playSessionInfo.repeatMode)
            }, false)
        }

    override var shiftMode: Int
        get() = playSessionInfo.shiftMode
        set(shiftMode) {
            if (shiftMode == playSessionInfo.shiftMode) return

            val previous = playSessionInfo.shiftMode
            playSessionInfo.shiftMode = shiftMode
            // The neighbour list is computed after the new shift mode is stored in
            // playSessionInfo.
            val event = PlayListShiftModeChangedEvent(
                playSessionInfo.id, previous, shiftMode, getPartialList()
            )

            synchronized(playListListeners) {
                playListListeners.forEach {
                    it.onShiftModeChanged(event)
                }
            }

            invokeDbAction({
                db
                    .playSessionDao
                    .updateShiftMode(playSessionInfo.id, playSessionInfo.shiftMode)
            }, false)
        }

    /**
     * Runs the action inside a database transaction on the scheduler.
     */
    private fun invokeDbAction(action0: () -> Unit, blocking: Boolean = false) {
        // Begin, action and end all run on the scheduler thread inside one Completable. doFinally
        // ends the transaction whether action0 returns or throws, and a throw skips
        // setTransactionSuccessful, so the work is rolled back. With blocking true, blockingAwait
        // makes the caller wait and rethrows any failure; otherwise subscribe() starts the work
        // and returns immediately.
        val completable = Completable
            .fromCallable {
                db.beginTransaction()
                action0()
                db.setTransactionSuccessful()
            }
            .doFinally { db.endTransaction() }
            .subscribeOn(scheduler)
        if (blocking) completable.blockingAwait() else completable.subscribe()
    }

    private fun notifyPlayStateChanged(old: PlaySessionState, new: PlaySessionState) {
        val playSessionEvent = PlaySessionStateEvent(
            sessionId,
            old,
            new
        )

        synchronized(playListListeners) {
            playListListeners.forEach {
                it.onPlaySessionStateChanged(playSessionEvent);
            }
        }
    }

    /**
     * Finds the first entry equal to playMediaInfo; when none matches, it returns false and leaves
     * playList.index unchanged.
     */
    private fun updateIndexInternal(playMediaInfo: PlayMediaInfo): Boolean {
        val at = playList.mediaList.indexOf(playMediaInfo)
        if (at >= 0) playList.index = at
        return at >= 0
    }

    /**
     * Only the id is given; every other field takes the PlaySessionInfo constructor defaults.
     */
    private fun getDefaultPlaySession(sessionId: Int): PlaySessionInfo {
        return PlaySessionInfo(
            sessionId
        )
    }

    /**
     * The previous, current and next media.
     */
    private fun getPartialList(): List<PlayMediaInfo?> {
        // Always three entries, in the order previous, current, next; each may be null.
        return listOf(
            get(-1, 1),
            get(0, 1),
            get(1, 1)
        )
    }

    override fun initiate(sessionId: Int) {
        TagLogger.tag(TAG).d("[initiate] enter. id: $sessionId")

        // With sessionId 0, nothing is loaded and no list events are sent, so the state stays
        // PREPARING.
        playState = PlaySessionState.PREPARING

        if (sessionId != 0) {
            // Blocking, so playSessionInfo is set before PREPARED is announced and before the
            // events below read playList. A session missing from the database is created with
            // defaults and inserted within the same transaction.
            invokeDbAction({
                var session = db.playSessionDao
                    .querySession(sessionId)

                if (session == null) {
                    session = getDefaultPlaySession(sessionId)

                    TagLogger.tag(TAG).d("[initiate] not session from db. creating a default one...")

                    db.playSessionDao.insertSession(session)

                    TagLogger.tag(TAG).d("[initiate] default session have saved to db.")
                } else {
                    TagLogger.tag(TAG).d("[initiate] got session from db: $session")
                }

                playSessionInfo = session
            }, true)

            playState = PlaySessionState.PREPARED

            val neighbor = getPartialList()

            val event = PlayListContentChangedEvent(
                sessionId,
                0,
                playList.index,
                playList.mediaList,
                neighbor
            )

            // Both mode events carry old equal to new; they replay the loaded state so current
            // listeners can sync, rather than report a change.
            val shiftModeEvent = PlayListShiftModeChangedEvent(
                sessionId, playSessionInfo.shiftMode, playSessionInfo.shiftMode, neighbor
            )
            val repeatModeEvent = PlayListRepeatModeChangedEvent(
                playSessionInfo.repeatMode, playSessionInfo.repeatMode
            )

            synchronized(playListListeners) {
                playListListeners.forEach {
                    it.onPlayPlayListChanged(event)
                    it.onShiftModeChanged(shiftModeEvent)
                    it.onRepeatModeChanged(repeatModeEvent)
                }
            }
        }
    }

    override fun initSession(sessionId: Int, playListInfo: PlayListInfo) {

        // Zero is reserved to mean "no session" (see sessionId).
        require(sessionId != 0) { "sessionId can't be zero!" }

        // PREPARING is announced only if a session was already loaded; on a first call the state
        // moves straight from its current value to PREPARED.
        if (this.sessionId != 0) {
            playState = PlaySessionState.PREPARING
        }

        // Always inserts a fresh default session and replaces the in-memory one, discarding any
        // previous list and modes.
        invokeDbAction({
            val result = getDefaultPlaySession(sessionId)
            db.playSessionDao.insertSession(result)
            playSessionInfo = result
        }, true)

        // The modes passed are the new session's own, so the shift branch in setPlayList fires
        // nothing, and the repeat branch (if the mode is non-zero) reports old equal to new.
        setPlayList(playListInfo, playSessionInfo.repeatMode, playSessionInfo.shiftMode)

        playState = PlaySessionState.PREPARED
    }

    override fun setPlayList(playListInfo: PlayListInfo, @RepeatMode repeatMode: Int, shiftMode: Int) {
        // shiftMode 1 means "keep the current shift mode". Unlike the repeat branch, an unchanged
        // value sends no event here.
        if (shiftMode != 1) {
            val previous = playSessionInfo.shiftMode
            playSessionInfo.shiftMode = shiftMode
            if (previous != shiftMode) {
                // Sent before the new list is stored, so its neighbours come from the old list.
                val event = PlayListShiftModeChangedEvent(
                    playSessionInfo.id, previous, shiftMode, getPartialList()
                )

                synchronized(playListListeners) {
                    playListListeners.forEach {
                        it.onShiftModeChanged(event)
                    }
                }
            }
        }

        // repeatMode 0 means "keep the current repeat mode"; any other value notifies even when it
        // equals the stored one.
        if (repeatMode != 0) {
            val previous = playSessionInfo.repeatMode
            playSessionInfo.repeatMode = repeatMode
            val event = PlayListRepeatModeChangedEvent(
                previous, repeatMode
            )

            synchronized(playListListeners) {
                playListListeners.forEach {
                    it.onRepeatModeChanged(event)
                }
            }
        }

        playSessionInfo.playListInfo = playListInfo

        // Delete and reinsert run in one blocking transaction, so the stored session matches the
        // new list before listeners hear of it.
        invokeDbAction({
            db.playSessionDao.deleteSession(playSessionInfo.id)
            db.playSessionDao.insertSession(playSessionInfo)
        }, true)

        synchronized(playListListeners) {

            val event = PlayListContentChangedEvent(
                sessionId,
                0,
                playListInfo.index,
                playListInfo.mediaList,
                getPartialList()
            )

            playListListeners.forEach {
                it.onPlayPlayListChanged(event)
            }
        }
    }

    override fun updateIndex(playMediaInfo: PlayMediaInfo, byUser: Boolean, play: Boolean): Boolean {

        Logger.debug(TAG, "[updateIndex] entered")

        val previousIndex = playList.index
        // The event goes out even when the media is absent; then previous and new index are equal
        // and the method returns false.
        val result = updateIndexInternal(playMediaInfo)

        val event = PlayListIndexChangedEvent(
            sessionId,
            previousIndex,
            playList.index,
            playMediaInfo,
            byUser,
            getPartialList(),
            play
        )

        synchronized(playListListeners) {
            playListListeners.forEach {
                it.onIndexChanged(event)
            }
        }

        // Runs later on the scheduler and writes whatever playList.index holds at that moment.
        invokeDbAction({
            Logger.debug(TAG, "[updateIndex] saving new index. raw = ${playList.index}, " +
                    "shifted = ${playList.index}")

            db.mediaPlayDao
                .updateIndex(
                    playList.id, playList.index)
        }, false)

        return result
    }

    /**
     * Always asks the list for a step of 1 in the given direction.
     */
    override fun getIndex(direction: Int): Int = playList.getNextIndex(direction, 1)

    override fun getMediaList(): List<PlayMediaInfo> = playList.mediaList

    override fun getAt(index: Int): PlayMediaInfo? = playList.getAt(index)

    override operator fun get(direction: Int): PlayMediaInfo? = get(direction, 1)

    override operator fun get(direction: Int, distance: Int): PlayMediaInfo? {
        // Only direction selects the result: -1 and 1 defer to the list's previous() and next(), 0
        // reads the entry at getNextIndex(0, 1), and anything else throws.
        return when (direction) {
            -1 -> playList.previous()
            0 -> playList.getAt(playList.getNextIndex(direction, 1))
            1 -> playList.next()
            else -> throw IllegalArgumentException("unsupported direction: $direction")
        }
    }

    override fun find(playMedia: PlayMediaInfo): PlayMediaInfo? =
        playList.mediaList.firstOrNull { it == playMedia }

    override fun indexOf(playUri: Uri): Int {
        val mediaList = playList.mediaList
        // Linear scan for the first entry with an equal uri; returns -1 when none matches,
        // including for an empty list.
        return mediaList.indices.firstOrNull { mediaList[it].uri == playUri } ?: -1
    }

    override fun addMedia(@AppendMode mode: Int, mediaList: List<PlayMediaInfo>): Int {
        // Mode 1 inserts right after the current item: with index 4, the new items start at
        // position 5. Mode 2 uses the list's appendIndex. The chosen position is returned.
        val index = when (mode) {
            1 -> playList.index + 1
            2 -> playList.appendIndex()
            3 -> throw IllegalArgumentException("AppendMode.replace is not supported in addMedia!")
            else -> throw IllegalArgumentException("unknown mode: $mode")
        }

        // addAll throws IndexOutOfBoundsException if the position lies beyond the list size,
        // before anything is saved or sent.
        playList.mediaList.addAll(index, mediaList)

        // The whole session is reinserted, blocking, before listeners are told.
        invokeDbAction({
            db.playSessionDao.insertSession(playSessionInfo)
        }, true)

        val event = PlayListContentChangedEvent(
            sessionId,
            0,
            index,
            playList.mediaList,
            getPartialList()
        )

        synchronized(playListListeners) {
            playListListeners.forEach {
                it.onPlayPlayListChanged(event)
            }
        }

        return index
    }

    override fun removeMedia(mediaList: List<PlayMediaInfo>) {
        // Removes every entry equal to any element of mediaList; playList.index is not touched
        // here.
        playList.mediaList.removeAll(mediaList)

        val event = PlayListContentChangedEvent(
            sessionId,
            0,
            0,
            playList.mediaList,
            getPartialList()
        )

        synchronized(playListListeners) {
            playListListeners.forEach {
                it.onPlayPlayListChanged(event)
            }
        }

        invokeDbAction({
            db.playSessionDao.insertSession(playSessionInfo)
        }, false)
    }

    override fun setMedia(mediaList: List<PlayMediaInfo>) {
        // The current item is captured before the list is replaced, so the index can follow the
        // same media into the new list.
        val current = get(0, 1)

        playList.mediaList.clear()
        playList.mediaList.addAll(mediaList)

        val event = PlayListContentChangedEvent(
            sessionId,
            0,
            0,
            mediaList,
            getPartialList()
        )

        synchronized(playListListeners) {
            playListListeners.forEach {
                it.onPlayPlayListChanged(event)
            }
        }

        if (current != null) {
            // Sends an index event after the content event, with byUser and play both false. If
            // the old current item is not in the new list, the index keeps its old number.
            updateIndex(current, false, false)
        }

        invokeDbAction({
            db.playSessionDao.insertSession(playSessionInfo)
        }, true)
    }

    override fun clearAll() {
        // The event carries empty lists, with no neighbours computed.
        playList.mediaList.clear()

        val event = PlayListContentChangedEvent(
            sessionId, 0, 0, emptyList(), emptyList()
        )

        synchronized(playListListeners) {
            playListListeners.forEach {
                it.onPlayPlayListChanged(event)
            }
        }

        invokeDbAction({
            // Clears every table in the database, not only this session's rows, and does not wait
            // for completion.
            db.clearAllTables()
        }, false)
    }

    override fun addSessionListener(playSessionListener: PlaySessionListener) {
        synchronized(playListListeners) {
            // A listener already registered is not added again, so it never receives an event
            // twice.
            if (!playListListeners.contains(playSessionListener)) playListListeners.add(
                playSessionListener
            )
        }
    }

    override fun removeSessionListener(playSessionListener: PlaySessionListener) {
        synchronized(playListListeners) {
            playListListeners.remove(playSessionListener)
        }
    }

    override fun release() {
        synchronized(playListListeners) {
            // Listeners are removed first, so the switch to UNINITIALIZED below reaches none of
            // them; playSessionInfo itself stays loaded.
            playListListeners.clear()
        }

        playState = PlaySessionState.UNINITIALIZED
    }
}
