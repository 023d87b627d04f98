/*
 * Fetches pages of running-radio playlists for a classify id through the RunRadio module request
 * and hands them to a ListCallback as FolderInfo objects. requestList sets requesting, which
 * blocks overlapping calls until onResponse or onError2 clears it, and sends lastDissId as the
 * paging cursor. The response listener parses the payload into DissListResponse, maps each entry,
 * moves the cursor to the last entry's dissId and updates hasMore. A parse failure, a missing
 * entry or a network error instead clears hasMore without calling the callback.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusic.login.user.LocalUser;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.cloud.FolderInfo;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleParams;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestHelper;
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespBaseListener;

import java.util.ArrayList;

public final class RunningRadioListProtocol {
    private static final String TAG = "RunningRadio#RunningRadioListProtocol";
    private static final int PAGE_SIZE = 30;
    /**
     * Assigned by requestList after dispatch and read in onResponse, so only the latest caller is
     * notified.
     */
    ListCallback callback;
    /**
     * True while a request is outstanding; every response path and the error path clear it.
     */
    boolean requesting;
    int classifyId;
    boolean hasMore;
    /**
     * Paging cursor: the dissId of the previous page's last item, 0 at first and after an empty
     * page.
     */
    long lastDissId;
    private ModuleRespBaseListener networkListener;

    public RunningRadioListProtocol() {
        lastDissId = 0;
        hasMore = true;
        networkListener = new ModuleRespBaseListener() {
            @Override
            public final void onError2(int errorCode) {
                Logger.error(RunningRadioListProtocol.TAG,
                        "[networkListener.onError] errorCode: " + errorCode);
                RunningRadioListProtocol.this.requesting = false;
                RunningRadioListProtocol.this.hasMore = false;
            }

            @Override
            public final void onResponse(ResponseBundle responseBundle) {
                // Cleared before parsing, so the callback may start the next request.
                RunningRadioListProtocol.this.requesting = false;
                ResponseBundle.Entry entry = responseBundle.getEntry(
                        "RunRadio.RunRadioServerServer", "get_disslist_by_classifyid");
                if (entry != null) {
                    DissListResponse dissListResponse = GsonHelper
                            .fromJsonSafe(entry.payload, DissListResponse.class);
                    if (dissListResponse == null) {
                        RunningRadioListProtocol.this.requesting = false;
                        RunningRadioListProtocol.this.hasMore = false;
                        return;
                    }
                    RunningRadioListProtocol.this.hasMore = dissListResponse.isHasMore();
                    ArrayList<FolderInfo> folderList = new ArrayList<>();
                    if (dissListResponse.getDiscInfos() != null) {
                    for (DissListResponse.DissInfo info : dissListResponse.getDiscInfos()) {
                        FolderInfo folderInfo = new FolderInfo();
                        folderInfo.id = info.getDissId();
                        folderInfo.dissId = info.getDissId();
                        // The current login is looked up for each item; with no user the stringId
                        // is empty.
                        LocalUser user = UserManager.Companion.getInstance(MusicApplication.getContext()).getUser();
                        folderInfo.stringId = user == null ? "" : user.getCurrQQ();
                        // Several FolderInfo fields carry playlist data: remark holds the owner
                        // uin, summary the picture URL, extraCount the BPM, nickName the head URL
                        // and ownerType the tag.
                        folderInfo.remark = info.getOwnerUin();
                        folderInfo.classifyId = RunningRadioListProtocol.this.classifyId;
                        folderInfo.name = info.getTitle();
                        folderInfo.setCreatorId(info.getNick());
                        folderInfo.ownerType = info.getTag();
                        folderInfo.summary = info.getPicUrl();
                        folderInfo.count = info.getSongNum();
                        folderInfo.extraCount = info.getBpm();
                        folderInfo.nickName = info.getHeadUrl();
                        folderInfo.createTime = info.getTimestamp();
                        folderInfo.dataType = -100;
                        folderList.add(folderInfo);
                    }
                    }
                    // With no items lastDissId becomes 0, so the next request sends lastdissid 0
                    // again, and the callback still receives the empty list.
                    RunningRadioListProtocol.this.lastDissId =
                            folderList.size() > 0 ? folderList.get(folderList.size() - 1)
                                    .dissId : 0L;
                    Logger.debug(RunningRadioListProtocol.TAG,
                            "[getFolderList] size:" + folderList.size());
                    RunningRadioListProtocol.this.callback.onListLoaded(folderList);
                    return;
                }
                // A response with no entry for this module and method is handled like an error.
                RunningRadioListProtocol.this.requesting = false;
                RunningRadioListProtocol.this.hasMore = false;
            }
        };
    }

    private boolean isHasMore() {
        return hasMore;
    }

    private void resetState() {
        requesting = false;
        hasMore = false;
    }

    /**
     * Calls made while a request is in flight are ignored. Paging moves through lastdissid, while
     * start_page and bpm are always sent as 0 and page_size as 30.
     */
    public final void requestList(int page, int classifyId, String idList, ListCallback listCallback) {
        if (requesting) {
            return;
        }
        requesting = true;
        Logger.info(TAG, "request Running Radio List");
        ModuleParams moduleParams = new ModuleParams();
        moduleParams.putInt("classifyid", classifyId);
        moduleParams.putInt("bpm", 0);
        moduleParams.putInt("start_page", 0);
        moduleParams.putInt("page_size", 30);
        moduleParams.putString("lastdissid", String.valueOf(lastDissId));
        moduleParams.putString("idlist", idList);
        ModuleRequestHelper.dispatch(ModuleRequestHelper
                .buildRequestWithParams("RunRadio.RunRadioServerServer",
                        "get_disslist_by_classifyid", moduleParams)
                .reqArgs(QQMusicCgi.CGI_MODULE_REQUEST), networkListener);
        this.classifyId = classifyId;
        callback = listCallback;
    }

    /**
     * Receives each successfully parsed page, which may be empty.
     */
    interface ListCallback {
        void onListLoaded(ArrayList<FolderInfo> arrayList);
    }
}
