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

/**
 * Pages one radio's song list, 30 items per page. The radio id is fixed at construction and goes
 * into both the request and the cache key.
 */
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
  private long radioId;

  public RadioListProtocol(Context paramContext, Handler paramHandler, Cgi paramCgi, long paramLong)
  {
    super(paramContext, paramHandler, paramCgi);
    this.radioId = paramLong;
    this.netConfig = paramCgi;
  }

  @Override
  public final boolean canLoadMore()
  {
    int itemNum = getRequestItemNum();
    int totalLeaf;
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
    StringBuilder localStringBuilder = new StringBuilder("OL_");
    int i = this.netConfig.getProxyUrl().hashCode();
    // A negative hash gets an extra "_" before its absolute value, so hashes 5 and -5 give "OL_5"
    // and "OL__5" and do not collide. The radio id below is treated the same way.
    if (i < 0) {
      localStringBuilder.append("_");
      i *= -1;
    }
    localStringBuilder.append(i);
    localStringBuilder.append("_");
    localStringBuilder.append(223);
    localStringBuilder.append("_");
    long id = this.radioId;
    if (id < 0L) {
      localStringBuilder.append("_");
      id *= -1L;
    }
    return localStringBuilder.append(id).append("_").append("2").toString();
  }

  @Override
  public final int loadLeaf(int paramInt)
  {
    // The page index and the preload flag only appear in this log; the request body below carries
    // neither.
    Logger.d("WHRadioListProtocol", String.format("[loadNextLeaf] loadleaf=%d, isPreload=%b, firstPlay=%b", new Object[] { Integer.valueOf(paramInt), Boolean.valueOf(this.preload), Boolean.valueOf(this.firstPlay) }));
    MusicRequest localMusicRequest = new MusicRequest(223);
    localMusicRequest.addElement("gl", "" + this.radioId, false);
    localMusicRequest.addElement("gt", "2", false);
    localMusicRequest.addInt("json", 1);
    // bpm, mode and num are sent only for radio id 100. firstplay is sent for every radio, as 1 or
    // 0.
    if (this.radioId == 100L)
    {
      localMusicRequest.addLong("bpm", this.bpm);
      localMusicRequest.addInt("mode", this.mode);
      localMusicRequest.addInt("num", this.num);
    }
    localMusicRequest.addInt("firstplay", this.firstPlay ? 1 : 0);
    String str = localMusicRequest.build();
    if (str != null) {
      try
      {
        RequestArgs localRequestArgs = new RequestArgs(this.netConfig);
        localRequestArgs.bodyText = str;
        localRequestArgs.timeout = 3;
        NetworkRequests.sendRequest(localRequestArgs, this.responseListener);
        // Returns the request id on success and -1 when the body is null or sending throws.
        paramInt = localRequestArgs.requestId;
        return paramInt;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        Logger.e("WHRadioListProtocol", "Exception on loadNextLeaf: " + localException.getMessage());
        return -1;
      }
    }
    return -1;
  }

  @Override
  public final BaseSessionParser parseResponse(byte[] paramArrayOfByte)
  {
    SongListResponse localSongListResponse = new SongListResponse();
    localSongListResponse.storeBytes(paramArrayOfByte);
    // Slot 22 of the response sets totalItems, which drives canLoadMore; 0 is the fallback passed
    // to parseInt.
    this.totalItems = SongListResponse.parseInt(localSongListResponse.store.getEntry(22), 0);
    return localSongListResponse;
  }

  /**
   * Only stores the preload flag, which loadLeaf logs.
   */
  public final void reflushCurPage(boolean paramBoolean)
  {
    this.preload = paramBoolean;
  }

  public final void setBpm(long paramLong)
  {
    this.bpm = paramLong;
  }

  public final void setFirstPlay(boolean paramBoolean)
  {
    this.firstPlay = paramBoolean;
  }

  public final void setMode(int paramInt)
  {
    this.mode = paramInt;
  }

  public final void setNum(int paramInt)
  {
    this.num = paramInt;
  }
}
