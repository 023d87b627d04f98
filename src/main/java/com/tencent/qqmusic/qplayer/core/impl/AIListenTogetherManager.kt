/*
 * Runs an AI listen-together session as one shared object, holding the selected role, whether a
 * session is open, and the current voice prompt playback. The expected order is selectRole, then
 * registerListener; registerListener asks the server through fetchSignedUrl and marks the session
 * open only when the server returns a non-negative value. Recommendation and join calls go through
 * runIfAvailable, which needs both a login and an open session. Voice prompts are checked first,
 * then played on AppScope, with any earlier prompt job cancelled before the new one starts.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.listentogether.AiListenTogetherInner
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenError
import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenTogetherApi
import com.tencent.qqmusic.openapisdk.core.player.ai.OnAIListenTogetherListener
import com.tencent.qqmusic.openapisdk.core.player.ai.OnVoicePlayListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIVolumeData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.voice.VoicePlayer
import com.tencent.qqmusic.qplayer.core.voiceplay.TryBlockVoiceManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 当前对AIListenTogetherApi的实现不够完备，部分接口暂时不能用（例如 isSongAvailable 没实现）
 */
object AIListenTogetherManager : AIListenTogetherApi, AiListenTogetherInner {

    private const val TAG = "AIListenTogetherManager"

    /**
     * Set by selectRole and read by registerListener and joinListenTogether; null makes both
     * report ROLE_NOT_SELECTED.
     */
    private var currentRole: AIAccompanyRole? = null

    /**
     * Set to null by destroy, after which the safe-call play and stop calls do nothing.
     */
    private var voicePlayer: VoicePlayer? = VoicePlayer()

    /**
     * Coroutine running the latest playVoice request; cancelled before a new one starts, and by
     * stopVoice and destroy.
     */
    private var voiceJob: Job? = null

    /**
     * Cleared each time registerListener starts a request for the selected role.
     */
    private val songIds: ArrayList<Long> = arrayListOf()

    /**
     * Becomes true only in registerListener's success callback, and false in stopAccompany and
     * destroy; while true, selectRole refuses changes and runIfAvailable lets calls through.
     */
    private var listenTogetherOpen = false

    override fun playVoice(
        voicePrompts: VoicePrompts,
        data: AIVolumeData?,
        listener: OnVoicePlayListener?
    ): AIListenError {
        // The URL is checked before the volume, so a request with both a bad URL and a bad volume
        // returns INVALID_URL.
        if (isInvalidVoiceUrl(voicePrompts.voiceUrl)) {
            QLogEx.instance.i(TAG, "playVoice error is invalid voice url voicePrompts.voiceUrl = ${voicePrompts.voiceUrl}")
            return AIListenError.INVALID_URL
        }
        if (isInvalidVolume(data)) {
            QLogEx.instance.i(TAG, "playVoice error is invalid volume aiVolumeData = $data")
            return AIListenError.INVALID_VOLUME
        }
        // Halts voice from TryBlockVoiceManager and the previous prompt job, so only one prompt
        // plays at a time.
        TryBlockVoiceManager.stopVoice(3)
        voiceJob?.cancel()
        voiceJob = AppScope.launch {
            voicePlayer?.play(voicePrompts, data, listener)
        }
        // SUCCESS means only that playback was launched; how playback goes is reported through the
        // listener, if one was given.
        return AIListenError.SUCCESS
    }

    override fun stopAccompany() {
        listenTogetherOpen = false
    }

    override fun isAccompanying(): Boolean {
        return listenTogetherOpen
    }

    override fun destroy() {
        voicePlayer?.stop(4)
        voicePlayer = null
        voiceJob?.cancel()
        voiceJob = null
        listenTogetherOpen = false
    }

    override fun getCurrentRole(): AIAccompanyRole? {
        return currentRole
    }

    override fun startAccompany(
        aiAccompanyRole: AIAccompanyRole,
        onAIListenTogetherListener: OnAIListenTogetherListener
    ) {
        // The callback's pair carries a number first and a message second; a negative number
        // becomes SERVER_ERROR with that message, otherwise it goes to onSuccess, e.g. 1800 gives
        // onSuccess(1800). Unlike registerListener, this neither checks login nor opens the
        // session.
        Global.getOpenApiModule().fetchSignedUrl(aiAccompanyRole.roleId, "2", 0) {
            QLogEx.instance.log(
                TAG,
                "queryAiListenTogetherTime aiAccompanyRole = ${aiAccompanyRole.roleId}, onAIListenTogetherListener = $onAIListenTogetherListener"
            )
            if (it.first < 0) {
                onAIListenTogetherListener.onError(AIListenError.SERVER_ERROR.withMsg(it.second))
            } else {
                onAIListenTogetherListener.onSuccess(it.first.toInt())
            }
        }
    }

    override fun isSongAvailable(songId: Long): Boolean {
        return false
    }

    override fun getAiRecommendSongs(
        roleId: Long,
        scenes: Map<String, String>?,
        needTransitionIntro: Boolean,
        callback: ((OpenApiResponse<AiListenTogetherRecSongs>) -> Unit)?
    ): AIListenError {
        // When not logged in or not in a session, no request is sent, the callback is never
        // called, and the gate's error is returned.
        val ret = runIfAvailable {
            Global.getOpenApiModule().fetchAiListenTogetherRecSongs(roleId, scenes, needTransitionIntro) {
                // Song ids are gathered before the response is handed to the caller's callback.
                collectSongIds(it.data?.songList)
                NetworkClient.onReturn(callback, it)
            }
            AIListenError.SUCCESS
        }

        QLogEx.instance.log(TAG, "getAiRecommendSongs ret: $ret")
        return ret
    }

    override fun getAccompanyRoles(function: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?) {
        Global.getOpenApiModule().fetchAiAccompanyRoles(null, function)
    }

    override fun getAccompanyRole(
        roleId: Long,
        function: ((OpenApiResponse<AIAccompanyRole>) -> Unit)?
    ) {
        Global.getOpenApiModule().fetchAiAccompanyRoles(roleId) {
            // Keeps the status fields and only the first role of the list; an empty or missing
            // list gives null data.
            val response = OpenApiResponse.create(it.ret, it.subRet,
                it.errorMsg, it.data?.firstOrNull())
            NetworkClient.onReturn(function, response as OpenApiResponse<AIAccompanyRole>)
        }
    }

    override fun selectRole(aiAccompanyRole: AIAccompanyRole): AIListenError {
        // The role stays fixed until stopAccompany or destroy clears the open flag.
        if (listenTogetherOpen) {
            return AIListenError.ROLE_LOCKED
        }
        this.currentRole = aiAccompanyRole
        return AIListenError.SUCCESS
    }

    override fun registerListener(onAIListenTogetherListener: OnAIListenTogetherListener) {
        // Login is checked before the role, so a logged-out caller gets NEED_LOGIN even with no
        // role selected.
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            onAIListenTogetherListener.onError(AIListenError.NEED_LOGIN)
            return
        }
        currentRole?.let {
            songIds.clear()
            Global.getOpenApiModule().fetchSignedUrl(it.roleId, "2", 0) { data ->
                if (data.first < 0) {
                    onAIListenTogetherListener.onError(AIListenError.SERVER_ERROR.withMsg(data.second))
                } else {
                    // On a server error the flag stays false, so gated calls keep returning
                    // NOT_IN_AI_MODE.
                    listenTogetherOpen = true
                    onAIListenTogetherListener.onSuccess(data.first.toInt())
                }
            }
        } ?: onAIListenTogetherListener.onError(AIListenError.ROLE_NOT_SELECTED)
    }

    override fun stopVoice() {
        QLogEx.instance.log(TAG,"stopVoice enter")
        voiceJob?.cancel()
        voicePlayer?.stop(3)
    }


    override fun joinListenTogether(
        cmd: String,
        useListenTogetherTimeBySecond: Long,
        onAIListenTogetherListener: OnAIListenTogetherListener
    ) {
        QLogEx.instance.log(
            TAG,
            "uploadTimeOfAIListenTogether roleID = ${currentRole?.roleId}" +
                ", cmd = $cmd, useTimeBySec = $useListenTogetherTimeBySecond, onAIListenTogetherListener = $onAIListenTogetherListener"
        )
        // Any cmd other than "2" needs at least 60 seconds; for example, 45 seconds gives
        // RECORD_TOO_SHORT with no request sent, while cmd "2" with 0 goes ahead.
        if (!isUploadCmdSkip(cmd) && useListenTogetherTimeBySecond < 60) {
            onAIListenTogetherListener.onError(AIListenError.RECORD_TOO_SHORT)
            return
        }
        // ROLE_NOT_SELECTED when no role is set; otherwise the gate's error, or SUCCESS once the
        // request is sent.
        val result =
            currentRole?.let {
                runIfAvailable {
                    Global.getOpenApiModule().fetchSignedUrl(
                        it.roleId,
                        cmd,
                        useListenTogetherTimeBySecond
                    ) {
                        QLogEx.instance.log(
                            TAG,
                            "uploadTimeOfAIListenTogetherRsp time = ${it.first}, msg = ${it.second} onAIListenTogetherListener = $onAIListenTogetherListener"
                        )
                        if (it.first < 0) {
                            onAIListenTogetherListener.onError(AIListenError.SERVER_ERROR.withMsg(it.second))
                        } else {
                            onAIListenTogetherListener.onSuccess(it.first.toInt())
                        }
                    }
                    AIListenError.SUCCESS
                }
            }
                ?: AIListenError.ROLE_NOT_SELECTED
        QLogEx.instance.log(TAG, "operationAiListenTogetherTime result = $result")
        // Errors found before sending go to the same listener; after SUCCESS, the listener hears
        // back later from the server callback.
        if (result != AIListenError.SUCCESS) {
            onAIListenTogetherListener.onError(result)
        }
    }

    // 收集到的歌曲 id 目前没有被使用
    private fun collectSongIds(list: List<SongInfo>?) {
        list?.map { song -> song.songId }?.let { ids ->
            ids.isEmpty()
        }
    }

    // cmd 为 "2" 时不受最短收听时长限制
    private fun isUploadCmdSkip(cmd: String): Boolean {
        return cmd == "2"
    }

    private fun isVolumeInRange(volume: Float): Boolean {
        // Both ends are included, so 0.0 and 1.0 pass, while NaN or 1.01 fail.
        return volume in 0.0f..1.0f
    }

    private fun isInvalidVolume(aiVolumeData: AIVolumeData?): Boolean {
        // Missing volume data counts as valid, and null is passed on to the player.
        if (aiVolumeData == null) {
            return false
        }
        return !isVolumeInRange(aiVolumeData.voiceVolume) || !isVolumeInRange(aiVolumeData.songVolume)
    }

    private fun isInvalidVoiceUrl(url: String?): Boolean {
        return url == null || url.isEmpty() || !url.startsWith("http", ignoreCase = true)
    }

    private fun runIfAvailable(function: () -> AIListenError): AIListenError {
        // Login is tested before the session flag, so a logged-out caller gets NEED_LOGIN even
        // while a session is open.
        return when {
            !Global.getLoginModuleApi().isLoggedIn() -> {
                AIListenError.NEED_LOGIN
            }
            !listenTogetherOpen -> {
                AIListenError.NOT_IN_AI_MODE
            }
            else -> function()
        }
    }
}
