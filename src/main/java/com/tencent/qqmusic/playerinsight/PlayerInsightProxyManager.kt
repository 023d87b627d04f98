/*
 * Registers the SDK's insight analysis handlers: two fixed tables each pair an interface class
 * with the handler object that analyses calls for it, and each register method passes every pair
 * to SDKInsight.registerLogic. initLogics holds the start-up and log-analysis handlers, and
 * logicMap holds the rest (network, login, playback errors, song changes, audio effects, mixing).
 * Both maps are built lazily, so no handler is created until its map is first read. The two
 * register methods are independent: each touches only its own map.
 */
package com.tencent.qqmusic.playerinsight

import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.innovation.common.logging.IMLogAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IAudioEffectExecuteLogic
import com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.insight.INetWorkCallPointLogic
import com.tencent.qqmusic.openapisdk.model.insight.INetworkClientRequestLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayErrorCodeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySongChangeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayerCommandErrorLogic
import com.tencent.qqmusic.openapisdk.model.insight.ISDKInitLogic
import com.tencent.qqmusic.playerinsight.method.AudioEffectExecuteLogic
import com.tencent.qqmusic.playerinsight.method.LoginModuleAnalyzeLogic
import com.tencent.qqmusic.playerinsight.method.MixingAudioLogic
import com.tencent.qqmusic.playerinsight.method.NetworkClientRequestLogic
import com.tencent.qqmusic.playerinsight.method.PlayErrorCodeLogic
import com.tencent.qqmusic.playerinsight.method.PlayErrorLogic
import com.tencent.qqmusic.playerinsight.method.PlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.playerinsight.method.PlaySetAnalyzeLogic
import com.tencent.qqmusic.playerinsight.method.PlaybackSoLoaderLogic
import com.tencent.qqmusic.playerinsight.method.PlayerCommandErrorLogic
import com.tencent.qqmusic.playerinsight.method.inner.MLogAnalyzeLogic
import com.tencent.qqmusic.playerinsight.method.inner.NetworkCallPointLogic
import com.tencent.qqmusic.playerinsight.method.inner.PlaySongChangeLogic
import com.tencent.qqmusic.playerinsight.method.inner.SDKInitLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusicsdk.instght.IMixingAudioLogic
import com.tencent.qqmusicsdk.instght.IPlayErrorLogic
import com.tencent.qqmusicsdk.instght.IPlaybackSoLoaderLogic

object PlayerInsightProxyManager {
    /**
     * Keys are interface Class objects and values are the handler instances registered under them.
     * Kotlin's default lazy is synchronized, so even a concurrent first read builds a single map
     * and a single set of handlers.
     */
    val initLogics: Map<Class<out Any>, IFunctionHandleLogic> by lazy {
        linkedMapOf<Class<out Any>, IFunctionHandleLogic>(
            ISDKInitLogic::class.java to SDKInitLogic(),
            IMLogAnalyzeLogic::class.java to MLogAnalyzeLogic()
        )
    }

    /**
     * linkedMapOf keeps insertion order, so handlers are registered exactly in the order listed
     * here. Adding a handler means adding one interface-to-instance pair.
     */
    val logicMap: Map<Class<out Any>, IFunctionHandleLogic> by lazy {
        linkedMapOf<Class<out Any>, IFunctionHandleLogic>(
            INetworkClientRequestLogic::class.java to NetworkClientRequestLogic(),
            ILoginModuleAnalyzeLogic::class.java to LoginModuleAnalyzeLogic(),
            IPlayErrorCodeLogic::class.java to PlayErrorCodeLogic(),
            IPlayReturnCodeAnalyzeLogic::class.java to PlayReturnCodeAnalyzeLogic(),
            IPlaySetAnalyzeLogic::class.java to PlaySetAnalyzeLogic(),
            IPlaySongChangeLogic::class.java to PlaySongChangeLogic(),
            IAudioEffectExecuteLogic::class.java to AudioEffectExecuteLogic(),
            IPlayerCommandErrorLogic::class.java to PlayerCommandErrorLogic(),
            IPlaybackSoLoaderLogic::class.java to PlaybackSoLoaderLogic(),
            INetWorkCallPointLogic::class.java to NetworkCallPointLogic(),
            IPlayErrorLogic::class.java to PlayErrorLogic(),

            IMixingAudioLogic::class.java to MixingAudioLogic()
        )
    }

    /**
     * Each call passes the same cached instances again, so calling it twice repeats the
     * registration of identical pairs. How a repeated key is treated is decided by
     * SDKInsight.registerLogic.
     */
    fun registerInitLogics() {
        initLogics.forEach { (service, logic) ->
            SDKInsight.registerLogic(service, logic)
        }
    }

    /**
     * Reading logicMap here is what first creates these handler objects.
     */
    fun registerLogics() {
        logicMap.forEach { (service, logic) ->
            SDKInsight.registerLogic(service, logic)
        }
    }
}
