/*
 * Builds and sends paged song-list requests for one radio id over the given CGI, and reads the
 * total item count from each response so paging can continue. loadLeaf puts request type 223, the
 * radio id and the flags set through the public fields or setters into a MusicRequest. It sends
 * the request with a timeout of 3 and hands the reply to the inherited responseListener.
 * parseResponse stores totalItems, which canLoadMore divides into pages of 30. Set the fields
 * before loadLeaf, because it reads them at send time.
 */
package com.tencent.qqmusicwatch.radio2;

import android.content.Context;
import android.os.Handler;

import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.request.MusicRequest;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.request.RequestArgs;
import com.tencent.qqmusicwatch.network.request.module.response.SongListResponse;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;
import com.tencent.qqmusicwatch.protocol.BaseProtocol;

public final class RadioListProtocol extends BaseProtocol
{
  private static final String LOG_TAG = "WHRadioListProtocol";
  private static final String KEY_BPM = "bpm";
  private static final String KEY_FIRST_PLAY = "firstplay";
  private static final String KEY_GT = "2";
  private static final String KEY_MODE = "mode";
  private static final String KEY_NUM = "num";
  private static final String KEY_PRELOAD = "preload";
  public long bpm;
  public boolean firstPlay;
  public int mode;
  public int num;
  public boolean preload;
  /**
   * Sent as "gl" in every request and appended to the cache key; the value 100 alone adds bpm,
   * mode and num to the request.
   */
  private long radioId;

  public RadioListProtocol(Context context, Handler handler, Cgi cgi, long radioId)
  {
    super(context, handler, cgi);
    this.radioId = radioId;
    // loadLeaf reads the request settings through netConfig, and getKey reads the proxy URL
    // through it.
    this.netConfig = cgi;
  }

  @Override
  public final boolean canLoadMore()
  {
    int itemNum = getRequestItemNum();
    int totalLeaf;
    // getRequestItemNum here returns the constant 30, so this branch guards only against division
    // by zero.
    if (itemNum == 0)
    {
      Logger.e("BaseProtocol", "[getTotalLeaf] requestItemNum is zero");
      totalLeaf = 0;
    }
    else
    {
      // round up to whole pages
      totalLeaf = this.totalItems / itemNum + (this.totalItems % itemNum == 0 ? 0 : 1);
    }
    // Pages are counted by rounding up, e.g. 61 items at 30 per page gives 3 pages, so more can
    // load while curLeaf is 0 or 1. With totalItems 0 the count is 0 and this returns false.
    return this.curLeaf < totalLeaf - 1;
  }

  public final boolean canRefresh()
  {
    // This list never offers a refresh.
    return false;
  }

  @Override
  public final int getRequestItemNum()
  {
    return 30;
  }

  @Override
  public final String getKey()
  {
    // Negative numbers get an extra underscore and are made positive, so no minus sign appears in
    // the key. For example, proxy hash -123 and radioId 7 give "OL__123_223_7_2".
    StringBuilder key = new StringBuilder("OL_");
    int hash = this.netConfig.getProxyUrl().hashCode();
    if (hash < 0) {
      key.append("_");
      hash *= -1;
    }
    key.append(hash);
    key.append("_");
    key.append(223);
    key.append("_");
    long id = this.radioId;
    if (id < 0L) {
      key.append("_");
      id *= -1L;
    }
    // The trailing "2" matches the "gt" value that loadLeaf sends.
    return key.append(id).append("_").append("2").toString();
  }

  @Override
  public final int loadLeaf(int nextIndex)
  {
    Logger.d(LOG_TAG, String.format("[loadNextLeaf] loadleaf=%d, isPreload=%b, firstPlay=%b", new Object[] { Integer.valueOf(nextIndex), Boolean.valueOf(this.preload), Boolean.valueOf(this.firstPlay) }));
    MusicRequest request = new MusicRequest(223);
    request.addElement("gl", "" + this.radioId, false);
    request.addElement("gt", "2", false);
    request.addInt("json", 1);
    // Only radio id 100 sends the bpm, mode and num values set through the setters.
    if (this.radioId == 100L)
    {
      request.addLong(KEY_BPM, this.bpm);
      request.addInt(KEY_MODE, this.mode);
      request.addInt(KEY_NUM, this.num);
    }
    // Every radio sends firstplay, as 1 for true and 0 for false.
    request.addInt(KEY_FIRST_PLAY, this.firstPlay ? 1 : 0);
    String body = request.build();
    // If build returns null, nothing is sent and the method returns -1.
    if (body != null) {
      try
      {
        RequestArgs requestArgs = new RequestArgs(this.netConfig);
        requestArgs.bodyText = body;
        requestArgs.timeout = 3;
        NetworkRequests.sendRequest(requestArgs, this.responseListener);
        // The request id is read from requestArgs after sendRequest has run.
        return requestArgs.requestId;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.e(LOG_TAG, "Exception on loadNextLeaf: " + e.getMessage());
        // -1 is the failure result for both the exception path and the null-body path.
        return -1;
      }
    }
    return -1;
  }

  @Override
  public final BaseSessionParser parseResponse(byte[] data)
  {
    SongListResponse response = new SongListResponse();
    response.storeBytes(data);
    // Entry 22 becomes totalItems, with 0 as the fallback value; a total of 0 makes canLoadMore
    // return false.
    this.totalItems = SongListResponse.parseInt(response.store.getEntry(22), 0);
    return response;
  }

  public final void reflushCurPage(boolean preload)
  {
    // Only stores the flag; loadLeaf logs preload but does not add it to the request.
    this.preload = preload;
  }

  public final void setBpm(long bpm)
  {
    this.bpm = bpm;
  }

  public final void setFirstPlay(boolean firstPlay)
  {
    this.firstPlay = firstPlay;
  }

  public final void setMode(int mode)
  {
    this.mode = mode;
  }

  public final void setNum(int num)
  {
    this.num = num;
  }
}
