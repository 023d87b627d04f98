/*
 * Sends track-info lookups as a "GetTrackInfo" module request to
 * "track_info.UniformRuleCtrlServer" and reports the parsed TrackData through a ResultCallback.
 * getInstance returns one shared instance. requestSongs copies the keys, and SongQueryRequest
 * turns them into request params. Before dispatch, sendRequest calls SongInfoCache.markPending
 * with the converted keys. On an error or an unusable reply it removes those keys from the cache
 * and calls onFailure. On a parsed reply it calls onSuccess first and then updates the cache.
 */
package com.tencent.qqmusicwatch.songinfo;

import android.support.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils;
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.request.RequestArgs;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestArgs;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestHelper;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestItem2;
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespBaseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongInfoRequester
{
  private static final String LOG_TAG = "SongInfoQueryServer";
  private static SongInfoRequester instance;

  private SongInfoRequester()
  {
  }

  private static List<SongKey> copyList(List<SongKey> songKeys)
  {
    // Each copy is a new SongKey built from the id, type and modify stamp, so the request keeps
    // its own keys. The subList views from splitIntoBatches are read only here.
    ArrayList<SongKey> copies = new ArrayList<>();
    Iterator<SongKey> iterator = songKeys.iterator();
    while (iterator.hasNext())
    {
        SongKey songKey = iterator.next();
        copies.add(new SongKey(songKey.getId(), songKey.getType(), songKey.getMModifyStamp()));
    }
    return copies;
  }

  public static SongInfoRequester getInstance()
  {
    // Creates the instance lazily under the class lock; every call takes that lock.
    synchronized (SongInfoRequester.class)
    {
      if (instance == null)
        instance = new SongInfoRequester();
      return instance;
    }
  }

  private void sendRequest(@NonNull final ResultCallback<SongInfoQuery.TrackResponse.TrackData> callback, final SongQueryRequest request)
  {
        ModuleRequestArgs args = ModuleRequestArgs.Companion.def("track_info.UniformRuleCtrlServer");
        ModuleRequestItem2 requestItem = ModuleRequestItem2.forMethod("GetTrackInfo");
        // The params come from SongQueryRequest; request.songs holds the keys after its type
        // conversion, and those are the keys the cache operations below use.
        requestItem.param = request.toRequest();
        RequestArgs requestArgs = args.put(requestItem).reqArgs(QQMusicCgi.CGI_MODULE_REQUEST);
        // Runs before dispatch; every error path below removes these songs from the cache again.
        SongInfoCache.getInstance().markPending(request.songs, request.withContext);
        ModuleRequestHelper.dispatch(requestArgs, new ModuleRespBaseListener.ModuleRespListener()
        {
            @Override
            public void onError2(int errorCode)
            {
                // Calls the inherited handler first, then removes the songs from the cache and
                // reports failure.
                super.onError2(errorCode);
                Logger.d("SongInfoQueryServer", "[sendRequest] onError errorCode: " + errorCode);
                if (true)
                    SongInfoCache.getInstance().removeSongs(request.songs);
                callback.onFailure();
            }

            @Override
            public void onResponse(ResponseBundle response) {
                if (response != null) {
                    Logger.d("SongInfoQueryServer", "[sendRequest] onSuccess resp: code" + response.status);
                }

                ResponseBundle.Entry moduleItemResp = response.getEntry("track_info.UniformRuleCtrlServer", "GetTrackInfo");
                if (moduleItemResp != null) {
                    Logger.d("SongInfoQueryServer", "[sendRequest] onSuccess moduleItemResp: " + moduleItemResp.errorCode);
                }

                // An invalid module entry removes the songs from the cache and falls through to
                // the shared onFailure below.
                if (!ResponseUtils.isValid(moduleItemResp)) {
                    Logger.d("SongInfoQueryServer", "[sendRequest] onSuccess moduleItemResp is not success->onError()");
                    if (true)
                        SongInfoCache.getInstance().removeSongs(request.songs);
                } else {
                    // The module payload is parsed directly into TrackData, without going through
                    // the outer TrackResponse wrapper.
                    SongInfoQuery.TrackResponse.TrackData songResponse = GsonHelper.fromJson2(moduleItemResp.payload, SongInfoQuery.TrackResponse.TrackData.class);
                    if ((songResponse != null) && (songResponse.tracks != null)){
                        Logger.d("SongInfoQueryServer", "[sendRequest] onSuccess songResponse != null->onSuccess()");
                        // The callback runs before removeSongs and addSongs, so at that moment the
                        // cache still holds the state set by markPending.
                        callback.onSuccess(songResponse);
                        if (true){
                            // The songs are removed, then added back through addSongs with the
                            // request's withContext, and then appended to pendingSongs.
                            SongInfoCache.getInstance().removeSongs(request.songs);
                            SongInfoCache.getInstance().addSongs(request.songs, request.withContext);
                            SongInfoCache.getInstance().pendingSongs.addAll(request.songs);
                        }
                        // Returns here so the shared onFailure below is skipped.
                        return;
                    }
                    // A valid entry whose payload parses to null or has no tracks list ends in
                    // onFailure, and its pending marks are removed.
                    Logger.d("SongInfoQueryServer", "[sendRequest] onSuccess ->onError()");
                    SongInfoCache.getInstance().removeSongs(request.songs);
                }
                // Reached for an invalid entry or a payload that did not parse into a tracks list.
                callback.onFailure();
            }
        });
  }

  private void requestTracks(@NonNull List<SongKey> songKeys, boolean withContext, @NonNull ResultCallback<SongInfoQuery.TrackResponse.TrackData> callback)
  {

    sendRequest(callback, new SongQueryRequest(songKeys, withContext));
  }

  public final void requestSongs(@NonNull List<SongKey> songKeys, boolean withContext, @NonNull ResultCallback<SongInfoQuery.TrackResponse.TrackData> callback)
  {
    sendRequest(callback, new SongQueryRequest(copyList(songKeys), withContext));
  }
}
