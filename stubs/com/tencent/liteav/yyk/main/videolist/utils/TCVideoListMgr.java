/*
 * Stand-in for the live module's video list manager (not served): every room of the
 * live room service, as live videos.
 */
package com.tencent.liteav.yyk.main.videolist.utils;

import android.content.Context;

import com.tencent.liteav.mlvb.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.mlvb.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.mlvb.lvb.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;

public class TCVideoListMgr {
    private static final TCVideoListMgr instance = new TCVideoListMgr();

    public interface Listener {
        void onVideoList(int retCode, ArrayList<TCVideoInfo> videoList, boolean refresh);
    }

    public static TCVideoListMgr getInstance() {
        return instance;
    }

    public void fetchLiveList(Context context, final Listener listener) {
        MLVBLiveRoom.sharedInstance(context).getRoomList(0, Integer.MAX_VALUE, new IMLVBLiveRoomListener.GetRoomListCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onVideoList(errorCode, new ArrayList<TCVideoInfo>(), false);
            }

            @Override
            public void onSuccess(ArrayList<RoomInfo> roomInfoList) {
                ArrayList<TCVideoInfo> videoList = new ArrayList<>();
                for (RoomInfo room : roomInfoList) {
                    TCVideoInfo video = new TCVideoInfo();
                    video.livePlay = true;
                    video.groupId = room.roomID;
                    video.userId = room.roomCreator;
                    video.title = room.roomName;
                    video.playUrl = room.mixedPlayURL;
                    video.viewerCount = room.audienceCount;
                    if (room.pushers != null && !room.pushers.isEmpty()) {
                        video.nickname = room.pushers.get(0).userName;
                        video.avatar = room.pushers.get(0).userAvatar;
                    }
                    videoList.add(video);
                }
                listener.onVideoList(0, videoList, false);
            }
        });
    }
}
