/*
 * Stand-in for the live room SDK's listeners (not served): the room list callback.
 */
package com.tencent.liteav.mlvb.lvb.liveroom;

import com.tencent.liteav.mlvb.lvb.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;

public interface IMLVBLiveRoomListener {
    interface GetRoomListCallback {
        void onError(int errorCode, String errorMessage);

        void onSuccess(ArrayList<RoomInfo> roomInfoList);
    }
}
