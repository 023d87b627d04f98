/*
 * Turns a captured audio payload into an "enrollSpk" access request and handles the reply.
 * onResultData builds a VoicePrintRequest from the audio and sends it through SemanticManager,
 * keeping the returned id in reqId. SpkEnrollCallback accepts only the reply carrying that id,
 * decodes its quoted, HTML-escaped JSON body into SpkEnrollRsp and updates userInfo. userInfo
 * links the two paths: the user a mode-0 reply returns is sent as sysSpkId with the next request,
 * until a reply reports bEnrollSuccess and clears it.
 */
package com.tencent.ai.tvs.voiceprint;

import android.text.Html;
import android.text.TextUtils;

import com.tencent.ai.tvs.core.processor.ResponseParser;
import com.tencent.ai.tvs.semantic.SemanticManager;
import com.tencent.ai.tvs.semantic.message.MsgResponseHeader;
import com.tencent.ai.tvs.tvsinterface.PlayerEventCallback;
import com.tencent.ai.tvs.tvsinterface.ResponseCallback;
import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.vdpsvoiceinput.VoiceInput;
import com.tencent.ai.tvs.vdpsvoiceinput.impl.VoiceInputProxy;
import com.tencent.ai.tvs.voiceprint.message.RecoUserInfo;
import com.tencent.ai.tvs.voiceprint.message.SpeakerInfo;
import com.tencent.ai.tvs.voiceprint.message.SpkEnrollRsp;
import com.tencent.ai.tvs.voiceprint.message.VoicePrintRequest;

import java.io.IOException;

public final class VoicePrintManager extends ResponseParser implements VoiceInput.VoiceInputCallback {
    RecoUserInfo userInfo;
    private String userId;
    private PlayerEventCallback listener = null;
    /**
     * Request type copied into each request; while it is negative, onResultData discards the
     * audio. It is package-private and nothing in this class assigns it.
     */
    int mode = -1;
    /**
     * Id of the latest request sent; each send overwrites it, so a late reply to an earlier
     * request fails the id check and is ignored.
     */
    int reqId = -1;
    private SemanticManager semanticClient = null;
    private VoiceInput voiceInput;
    
    public VoicePrintManager(SemanticManager semanticManager) {
        semanticClient = semanticManager;
        voiceInput = VoiceInputProxy.getInstance();
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void onResult(String channelId, int begin, int size, int flag) {
    }

    @Override
    public final void onResultData(String channelId, byte[] audioData) {
        Logger.debug("VoicePrintManager", "onWakeUpDataRsp : " + channelId + ", " + audioData.length);
        // Unregisters before the mode check, so the callback is removed even when the audio is
        // then dropped.
        voiceInput.removeCallback(this);
        if (mode < 0) {
            return;
        } 
        VoicePrintRequest vpReq = new VoicePrintRequest();
        vpReq.data = audioData;
        vpReq.wakeUpId = channelId;
        vpReq.type = mode;
        vpReq.source = 1;
        vpReq.speaker = new SpeakerInfo();
        // An empty or null userId is left out, so speaker.userId stays null in the JSON.
        if (!TextUtils.isEmpty(userId)){
            vpReq.speaker.userId = userId;
        }
        if (userInfo != null) {
            vpReq.speaker.sysSpkId = userInfo.sSysSpkId;
        }
        vpReq.skipVerify = false;
        JsonParser2.getInstance();
        // A new SpkEnrollCallback is made per request, but all of them read the shared reqId, mode
        // and userInfo of this manager.
        reqId = semanticClient.sendUniAccessRequest("__access__", "enrollSpk", JsonParser2.toJson(vpReq), 
        		SdkConfig.getProductId(), SdkConfig.getProductKey(), "voiceprint_enroll", new SpkEnrollCallback());;
        
    }

    public final class SpkEnrollCallback implements  ResponseCallback {
        @Override
        public final void onResponse(int requestId, int ret, String cmd, String msgId, MsgResponseHeader header, String body) {
            Logger.debug("VoicePrintManager", "SpkEnrollCallback reqId : " + requestId + ", mReqId :　" + reqId + ", " + ret + ", " + cmd + ", " + msgId + ", " + body);
            if (requestId != reqId) {
                return;
            }
            
            if (ret == 0) {
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                // An IOException from parseJson is only logged, and userInfo is left unchanged.
                try {
                    // strip the surrounding quotes and unescape the payload
                    String unescapeJson = Html.fromHtml(body.substring(1, body.length() - 1)).toString();
                    Logger.debug("VoicePrintManager", "unescapeJson : " + unescapeJson);
                    SpkEnrollRsp spkRsp = (SpkEnrollRsp)parseJson(unescapeJson.getBytes(), SpkEnrollRsp.class);
                    // In mode 0 userInfo takes the reply's user before iRet is checked, so even a
                    // failed reply replaces it, possibly with null.
                    if (mode == 0) {
                        userInfo = spkRsp.stRecoUserInfo;
                    }
                    if (spkRsp.iRet != 0) {
                        Logger.debug("VoicePrintManager", "iRet=" + spkRsp.iRet + ", msg=" + spkRsp.sMsg);
                        return;
                    }
                    // A finished enrollment clears userInfo, so the next request carries no
                    // sysSpkId.
                    if (spkRsp.bEnrollSuccess) {
                        userInfo = null;
                    }
                } catch (IOException e) {
                    Logger.debug("VoicePrintManager", "error : " + e.getMessage());
                }
            }
        }
    }
    
    private void notifyResult(int requestId, int ret, String body, boolean isEnrollSuccess, final RecoUserInfo spk) {
    	
    }

    private void cleanup(){

    }
}
