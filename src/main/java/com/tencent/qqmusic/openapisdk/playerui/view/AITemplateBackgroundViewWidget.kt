/*
 * Hosts a Tek effect engine view that draws a wave background with synced lyrics inside the given
 * root view, driven by the player view model. Binding waits for the root to get a nonzero size,
 * then posts createEffect. createEffect builds the engine and its wave shader, attaches the engine
 * view and subscribes to the view model's LiveData. Those observers push play state, time, speed,
 * lyric, colour and song changes into the engine and shader. The isEffectReady flag, set by the
 * engine's state callback, holds back the first time and state sync until the engine reports
 * ready. Unbinding detaches the view and destroys the engine so a later bind can build it again.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import TekEngineLib.Engine.TekAndroidEncryptor
import TekEngineLib.Engine.TekAndroidTextureCreate
import TekEngineLib.Interface.ITekEffectInterface
import TekEngineLib.Interface.TekEffectImplement
import TekEngineLib.Lyric.TekFontParam
import TekEngineLib.Lyric.TekLyricAlignmentParam
import TekEngineLib.Lyric.TekLyricBreakLineMode
import TekEngineLib.Lyric.TekLyricBreakLineType
import TekEngineLib.Lyric.TekLyricParam
import TekEngineLib.Lyric.TekTextParam
import TekEngineLib.State.TekLog
import TekEngineLib.State.TekProxyLog

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.tencent.qqmusic.openapisdk.playerui.EffectUIConfig
import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog
import com.tencent.qqmusic.openapisdk.playerui.data.EffectMagicColor
import com.tencent.qqmusic.openapisdk.playerui.data.EffectSongInfo
import com.tencent.qqmusic.openapisdk.playerui.data.Lyric
import com.tencent.qqmusic.openapisdk.playerui.render.TekAIWaveTemplateShader
import com.tencent.qqmusic.openapisdk.playerui.viewmodel.EffectPlayerInfoViewModel

import java.io.File

import org.json.JSONArray
import org.json.JSONException

import kotlin.math.ceil

class AITemplateBackgroundViewWidget(
    private val viewModel: EffectPlayerInfoViewModel,
    private val resourceDir: String,
    private val rootView: ViewGroup
) : ViewWidget() {

    /**
     * Same object as rootView, so the size checked in onBind is the size that setupShader and
     * updateLyric later read.
     */
    private val container: ViewGroup = rootView
    private var effectInterface: ITekEffectInterface? = null
    private var effectView: View? = null
    private var currentSongInfo: EffectSongInfo? = null
    /**
     * Set only by the state callback (state 3) and cleared on unbind; onPlayInit does nothing
     * until it is true.
     */
    private var isEffectReady = false

    private var waveShader: TekAIWaveTemplateShader? = null

    /**
     * Kept so onUnbind can cancel a createEffect that was posted but has not run yet.
     */
    private var layoutRunnable: Runnable? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    companion object {
        private const val TAG = "AITemplateBackgroundViewWidget"
    }

    /**
     * Runs once per instance: stores the application context for EffectUIConfig and sends every
     * engine log level to the matching PlayerEffectLog method.
     */
    init {
        EffectUIConfig.setContext(rootView.context.applicationContext)
        // 设置日志代理
        TekProxyLog.setLogProxy(object : TekProxyLog.TekLogProxy {
            override fun e(tag: String?, msg: String?) {
                PlayerEffectLog.error(tag, msg)
            }

            override fun i(tag: String?, msg: String?) {
                PlayerEffectLog.info(tag, msg)
            }

            override fun w(tag: String?, msg: String?) {
                PlayerEffectLog.warn(tag, msg)
            }

            override fun d(tag: String?, msg: String?) {
                PlayerEffectLog.debug(tag, msg)
            }
        })
    }

    /**
     * Builds the engine at most once per bind, because the guard returns while effectInterface is
     * set and onUnbind clears it. The shader is built before the engine view is created, and the
     * view is attached before onPlayInit and showEffectView run, so startLightEffect finds a
     * parent.
     */
    private fun createEffect() {
        if (effectInterface != null) {
            return
        }

        val impl = TekEffectImplement()
        // Turns on engine logging and adds three log filters only when PlayerEffectLog is enabled.
        if (PlayerEffectLog.enabled) {
            impl.setParam("EnableLog", "null")

            // 设置允许输出日志
            TekLog.addFilter("aiTemplateResetLyricTexture")
            TekLog.addFilter("queryLyrics")
            TekLog.addFilter("convertString2Bitmap")
        }

        impl.setContext(container.context)
        impl.setStateListener { state, errorCode, info ->
            PlayerEffectLog.info(
                TAG,
                "[${impl.hashCode()}][createEffect] onStateChange=$state, errorCode=$errorCode info=$info"
            )

            // Only state 3 counts as ready. States 1, 2 and 5 are just logged, and any other state
            // is ignored.
            when (state) {
                3 -> {
                    onEffectReady()
                }

                1, 2, 5 -> {
                    PlayerEffectLog.info(TAG, "update Effect failed")
                }
            }
        }

        setupShader(impl)

        impl.shader = waveShader

        // Assigned before the observers are registered, so their callbacks can reach the engine
        // through effectInterface.
        effectInterface = impl
        viewModel.progress.observe(this) {
            onPlayStateChange()
        }

        viewModel.mhSongInfo.observe(this) { mhSongInfo ->
            if (mhSongInfo?.metadata != null || (mhSongInfo?.curve != null && mhSongInfo.curve.isNotEmpty()) || (mhSongInfo?.onsets != null && mhSongInfo.onsets.isNotEmpty())) {
                val waveShader = effectInterface?.getShader() as? TekAIWaveTemplateShader
                waveShader?.songInfo = mhSongInfo
            }
        }

        viewModel.effectMagicColor.observe(this) { colors ->
            updateTextMagicColor(colors)
            // Text colours go through updateTextMagicColor first, which skips equal values. The
            // background colour pair is then always set on the shader.
            waveShader?.setMagicColor(Pair(colors.getBgFirstColor(), colors.getBgSecondColor()), false)
        }

        effectView = impl.createView()
        impl.setCryptKey("CRYPT_KEY_PLACEHOLDER");
        impl.updateEffect(resourceDir)
        PlayerEffectLog.info(TAG, "[createEffect] setDataSource=$resourceDir")

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply { gravity = Gravity.CENTER }
        PlayerEffectLog.info(TAG, "[createEffect] addView=$effectView")

        (effectView?.parent as? FrameLayout)?.removeView(effectView)
        container.addView(effectView, layoutParams)

        // Each cover change makes the view visible and calls startLightEffect again, which still
        // checks its own conditions.
        viewModel.coverDrawable.observe(this) {
            // 封面变化时，重新显示特效视图
            showEffectView()
        }

        viewModel.lyric.observe(this) {
            applyLyric(it)
        }

        viewModel.playTimeMillis.observe(this) {
            updateTimeAndSpeed("playSpeedLiveData")
        }

        viewModel.seekInfo.observe(this) {
            updateTimeAndSpeed("playSpeedLiveData")
        }

        viewModel.effectSongInfo.observe(this) { songInfo ->
            if (currentSongInfo != songInfo) {
                currentSongInfo = songInfo

                // 歌曲切换重置音波状态
                val waveShader = effectInterface?.getShader() as? TekAIWaveTemplateShader
                waveShader?.reset()

                // 切歌后，设置波速
                updateWaveSpeed(songInfo?.getBpmValue())

                // 切歌后，更新时间和速度
                updateTimeAndSpeed("playSongLiveData")

                //切歌后，update songId
                TekAndroidTextureCreate.updateData("current_song_id", songInfo?.getSongIdValue())
            }
        }

        // If the engine is already ready, this syncs at once. Otherwise onEffectReady repeats the
        // sync later.
        onPlayInit()
        showEffectView()

    }

    /**
     * The shader's aspect ratio and size come from the root view. Because createEffect only runs
     * after onBind sees a positive width and height, the division here has a nonzero divisor. For
     * example, 1080 by 2340 gives about 0.4615.
     */
    private fun setupShader(impl: TekEffectImplement) {
        // 设置解密接口
        TekAndroidEncryptor.setDecryptionLyricInterface { t -> viewModel.doDecryptionLyric(t) }

        waveShader = TekAIWaveTemplateShader(impl)

        PlayerEffectLog.info(TAG, "[${waveShader?.hashCode() ?: 0}] ")

        val aspectRadio = rootView.width.toFloat() / rootView.height.toFloat()

        waveShader?.setAspectRadio(aspectRadio)
        waveShader?.setSize(rootView.width, rootView.height)
    }

    /**
     * 用于计算文本高度
     */
    private fun measureTextHeight(textParam: TekFontParam, fontSize: Float? = null): Int {
        // The paint copies the font parameters. An italic font is shown with a skew of -0.25.
        val textPaint = Paint()
        textPaint.typeface = textParam._tf
        textPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.isAntiAlias = true
        textPaint.textSize = fontSize ?: textParam._fontSize.toFloat()
        textPaint.color = textParam._color
        textPaint.textSkewX = if (textParam._isItalic) -0.25f else 0f

        val fontMetrics = textPaint.fontMetrics
        // Ascent is negative, so descent minus ascent is the full line height, rounded up. For
        // example, ascent -30.5 and descent 8.2 give 38.7, which returns 39.
        return ceil(fontMetrics.descent - fontMetrics.ascent).toInt()
    }

    /**
     * 更新播放状态
     */
    private fun setAudioPlaying(isPlaying: Boolean) {
        val usualParams = HashMap<String, Any>()
        if (isPlaying) {
            usualParams["AudioPlaying"] = 1
        } else {
            usualParams["AudioPlaying"] = 0
        }
        // Sends AudioPlaying as 1 or 0 inside UsualParam. onPlayStateChange also calls
        // updateAudioPlaying with the same flag.
        effectInterface?.setParam("UsualParam", usualParams)
        PlayerEffectLog.info(TAG, "[isPlaying] isPlaying=$isPlaying")
    }

    // 特效就绪后，主动同步一次时间和播放状态
    private fun onPlayInit() {
        PlayerEffectLog.info(TAG, "playInitChange")
        // Only syncs once the engine reports ready. This method is called both at the end of
        // createEffect and from onEffectReady.
        if (isEffectReady) {
            updateTimeAndSpeed("playInitChange")
            onPlayStateChange()
        }
    }

    private fun onPlayStateChange() {
        // Reads the current state from the view model, not from the progress value that triggered
        // the call.
        val isPlaying = viewModel.isPlaying()
        // 当前状态
        if (isPlaying) {
            // 更新音频播放状态
            setAudioPlaying(true)
            effectInterface?.updateAudioPlaying(true)
        } else {
            // 更新音频暂停状态
            setAudioPlaying(false)
            effectInterface?.updateAudioPlaying(false)
        }

        PlayerEffectLog.info(TAG, "playStateChange = $isPlaying")
    }

    private fun resetLyricTexture() {
        val usualParams = HashMap<String, Any>()
        // Passing this flag in UsualParam makes the engine rebuild the lyric texture.
        // updateTextMagicColor calls this after a colour change.
        usualParams["aiTemplateResetLyricTexture"] = 1
        effectInterface?.setParam("UsualParam", usualParams)
    }

    private fun applyLyric(lyric: Lyric) {
        // Full lyric logging happens only when logging is enabled. Otherwise just the string
        // length is logged.
        if (PlayerEffectLog.enabled) {
            PlayerEffectLog.info(TAG, "setLyric $lyric")
        } else {
            PlayerEffectLog.info(TAG, "setLyric ${lyric.qrcLyricString.length}")
        }
        updateLyric(lyric.qrcLyricString)
        setLyricVisible(true)
    }

    private fun updateWaveSpeed(songBpm: Long?) {
        // A null BPM returns early, so the previous wave speed stays in place.
        songBpm ?: return
        // Maps BPM to a wave speed step, with each upper bound included. For example, 60 gives 2,
        // 100 gives 7, 140 gives 9 and 200 gives 12.
        val speed = when {
            songBpm <= 60 -> 2f
            songBpm <= 90 -> 5f
            songBpm <= 110 -> 7f
            songBpm <= 140 -> 9f
            songBpm <= 160 -> 10f
            else -> 12f
        }
        val waveShader = effectInterface?.getShader() as? TekAIWaveTemplateShader
        waveShader?.waveSpeed = speed
    }

    private fun onEffectReady() {
        isEffectReady = true
        onPlayInit()
    }

    private fun setLyricVisible(isVisible: Boolean) {
        val params = HashMap<String, Any>()
        // Visibility is sent twice: as the isShowLyric flag to the engine and as lyric alpha 1 or
        // 0 to the shader.
        if (isVisible) {
            params["isShowLyric"] = 1
            val waveShader = effectInterface?.getShader() as? TekAIWaveTemplateShader
            waveShader?.setLyricAlpha(1f)
        } else {
            params["isShowLyric"] = 0
            val waveShader = effectInterface?.getShader() as? TekAIWaveTemplateShader
            waveShader?.setLyricAlpha(0f)
        }
        effectInterface?.setParam("UsualParam", params)
    }

    private fun startLightEffect() {
        // Starts only when the widget is visible, the engine exists and its view is attached.
        // Calls made before createEffect finishes, or after unbind, do nothing.
        if (!isVisibleState() || effectInterface == null || effectView?.parent == null) {
            return
        }
        PlayerEffectLog.info(TAG, "[${hashCode()}]startLightEffect")
        effectInterface?.start()

        waveShader?.start()
    }

    private fun stopLightEffect(immediately: Boolean = false) {
        if (effectInterface == null) {
            return
        }
        PlayerEffectLog.info(
            TAG,
            "[${hashCode()}][isPreviewMode = }] stopLightEffect"
        )

        effectInterface?.pause()

        // onInvisible and onUnbind pass true. Other callers get false by default.
        waveShader?.stop(immediately)
    }

    private fun showEffectView() {
        // Does nothing until createEffect has made the view.
        effectView ?: return
        effectView?.visibility = View.VISIBLE
        startLightEffect()
    }

    private fun updateLyric(lyricText: String) {
        val usualParams = HashMap<String, Any>()
        // An empty or malformed lyric string becomes an empty JSONArray, so the engine still gets
        // a full LyricParam with no lines.
        val jsonArray = if (lyricText.isNotEmpty()) {
            try {
                JSONArray(lyricText)
            } catch (e: JSONException) {
                e.printStackTrace()
                PlayerEffectLog.error(TAG, "updateLyric jsonArray error")
                JSONArray()
            }
        } else {
            JSONArray()
        }

        val tekLyricParam = TekLyricParam()
        // Falls back to song id 0 when the view model has no current song.
        tekLyricParam._songId = viewModel.getCurrentEffectSongInfo()?.getSongIdValue() ?: 0L
        PlayerEffectLog.info(TAG, "[updateLyric] _songId=${tekLyricParam._songId}")
        tekLyricParam._qrcData = jsonArray
        tekLyricParam._isNeedString = true
        val androidScreenWidth = rootView.width.toFloat()
        // The density is the view's pixel width divided by the configured screen width. For
        // example, 1080 over 360 gives 3, so the font is 105 and the break width is 540.
        val density = androidScreenWidth / EffectUIConfig.screenWidth.toFloat() // 宽度除以dp就是浮点密度

        val textParam = TekFontParam()
        textParam._tf = Typeface.DEFAULT  // Android字体处理
        textParam._fontSize = (35.0f * density).toInt()
        textParam._color = Color.parseColor("#FFFFFF")
        textParam._unplayedColor = EffectUIConfig.withAlpha(0.5, textParam._color) // 50%透明度

        tekLyricParam._fontParam = textParam

        val height = measureTextHeight(textParam)

        // 配置折行模式
        tekLyricParam._breakMode = TekLyricBreakLineMode()
        tekLyricParam._breakMode._type = TekLyricBreakLineType.TEK_LYRIC_BREAK_LINE_AVERAGE_LENGTH
        // Lines are broken with the average-length type, using parameter 3 and a second parameter
        // of half the view width. The sentence draw width reuses that half width.
        tekLyricParam._breakMode._param = 3
        tekLyricParam._breakMode._param2 = rootView.width * 0.5f

        tekLyricParam._sentenceSpacing = 25 * density
        tekLyricParam._sentenceLineSpacing = 0 * density
        tekLyricParam._sentenceDrawWidth = tekLyricParam._breakMode._param2 // 50%宽度
        tekLyricParam._lyricMaxDrawWidth = androidScreenWidth
        // Allows room for three text lines plus two sentence gaps and two line gaps, with a 10%
        // margin. For example, height 120 and spacing 75 give (360+150+0)*1.1 = 561, and the
        // alignment parameter below is then 280.
        tekLyricParam._lyricMaxDrawHeight = (ceil(height.toFloat()).toInt() * 3 +
                ceil(tekLyricParam._sentenceSpacing).toInt() * 2 +
                ceil(tekLyricParam._sentenceLineSpacing).toInt() * 2) * 1.1f // 计算最大绘制高度
        tekLyricParam._alignment = TekLyricAlignmentParam.TEK_LYRIC_ALIGN_CENTER.ordinal
        tekLyricParam._lyricAlignmentParam = (tekLyricParam._lyricMaxDrawHeight / 2f).toInt()
        tekLyricParam._headlineDrawWidth = 0.641f

        tekLyricParam._headline = TekTextParam()
        tekLyricParam._headline._fontParam = textParam
        tekLyricParam._headline._text = viewModel.getCurrentEffectSongInfo()?.getSongNameValue() ?: ""
        // Equals 0.641 times screenWidth times density, which is 0.641 of the view width. For
        // example, 0.641*360*3 is about 692.
        tekLyricParam._headline._showWidth =
            tekLyricParam._headlineDrawWidth * EffectUIConfig.screenWidth * density
        tekLyricParam._headline._alignment = TekLyricAlignmentParam.TEK_LYRIC_ALIGN_CENTER.ordinal
        tekLyricParam._headline._hPadding = EffectUIConfig.dpToPx(5f)
        tekLyricParam._headline._vPadding = EffectUIConfig.dpToPx(5f)

        tekLyricParam._singer = TekTextParam()
        tekLyricParam._singer._fontParam = textParam
        tekLyricParam._singer._text = viewModel.getCurrentEffectSongInfo()?.getSingerName() ?: ""
        tekLyricParam._singer._showWidth =
            tekLyricParam._headlineDrawWidth * EffectUIConfig.screenWidth * density
        tekLyricParam._singer._alignment = TekLyricAlignmentParam.TEK_LYRIC_ALIGN_CENTER.ordinal
        tekLyricParam._singer._hPadding = EffectUIConfig.dpToPx(5f)
        tekLyricParam._singer._vPadding = EffectUIConfig.dpToPx(5f)

        usualParams["LyricParam"] = tekLyricParam

        // The LyricParam map is sent under KrcParam, not UsualParam.
        effectInterface?.setParam("KrcParam", usualParams)

        PlayerEffectLog.info(TAG, "[updateLyric] jsonString.length=${jsonArray.length()}")
    }

    private fun updateTextMagicColor(magicColor: EffectMagicColor) {
        // An equal colour returns early, which avoids needlessly rebuilding the lyric texture.
        if (waveShader?.magicColor == magicColor) {
            return
        }
        waveShader?.setMagicColor(magicColor)
        // magicColor 改变后刷新歌词，重新填充模型颜色
        resetLyricTexture()
        PlayerEffectLog.info(TAG, "updateTextMagicColor = $magicColor")
    }

    override fun onBind() {
        TekLog.enablePrint()
        // 检查路径是否存在
        val file = File(resourceDir)
        container.visibility = View.VISIBLE
        PlayerEffectLog.info(TAG, "onBind resourceDir exists = ${file.exists()}")

        // The listener waits for a layout pass where the container has a positive size. It then
        // removes itself, so it fires once, and posts createEffect instead of calling it inside
        // the layout callback.
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (container.width > 0 && container.height > 0) {
                    container.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    layoutRunnable = Runnable { createEffect() }

                    val runnable = layoutRunnable
                    runnable?.let {
                        container.post(runnable)
                    }
                }
            }
        }
        // onUnbind removes this listener and any posted runnable, so a quick unbind stops
        // createEffect from running later.
        container.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    //更新时间和波速
    private fun updateTimeAndSpeed(from: String) {
        PlayerEffectLog.info(
            TAG,
            "updateTimeAndSpeed from=$from,${viewModel.getCurrentEffectSongInfo()?.getSongNameValue()}"
        )
        val currTime = viewModel.getCurrentPositionMillis()
        val currentSongLyricOffset = viewModel.lyric.value?.currentSongLyricOffset ?: 0
        // The song's lyric offset is taken off the player position. For example, position 10000
        // and offset 300 give an engine timestamp of 9700. With no lyric, the offset is 0.
        val playTime = currTime - currentSongLyricOffset

        effectInterface?.updateAudioTimestamp(playTime)

        PlayerEffectLog.info(TAG, "updateTimeAndSpeed: playTime=$playTime currTime=$currTime currentSongLyricOffset=$currentSongLyricOffset")

        // The playback speed is the second value of seekInfo, and it defaults to 1.0 when seekInfo
        // has no value.
        val speed = viewModel.seekInfo.value?.second?.toFloat() ?: 1.0f
        effectInterface?.updateSpeed(speed)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Pauses the engine and passes true to the shader's stop. onVisible calls startLightEffect
        // again.
        stopLightEffect(true)
    }

    override fun onUnbind() {
        super.onUnbind()

        // Removes the layout listener and any pending createEffect runnable first, so the engine
        // is not rebuilt after teardown.
        globalLayoutListener?.let {
            container.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        layoutRunnable?.let { container.removeCallbacks(it) }

        // 移除view
        if (effectView?.parent != null) {
            container.removeView(effectView)
        }
        effectView = null

        waveShader?.stop(true)

        // After the engine is destroyed, clearing effectInterface, isEffectReady and
        // currentSongInfo lets the next onBind build everything from scratch. The observers added
        // in createEffect are not removed here.
        effectInterface?.destory()
        effectInterface = null
        isEffectReady = false
        currentSongInfo = null
    }

    override fun onVisible() {
        super.onVisible()
        // Resumes the effect only if startLightEffect's checks pass. Before createEffect has run,
        // this does nothing.
        startLightEffect()
    }
}
