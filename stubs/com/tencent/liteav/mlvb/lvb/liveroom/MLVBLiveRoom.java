/*
 * Stand-in for the live room SDK (not served): asks the room service for a page of rooms
 * through TCHTTPMgr and calls back on the main thread.
 */
package com.tencent.liteav.mlvb.lvb.liveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.liteav.mlvb.lvb.liveroom.roomutil.commondef.RoomInfo;
import com.tencent.liteav.yyk.common.net.TCHTTPMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MLVBLiveRoom {
    // the .invalid domain: reached only through the proxy setting, by the backend stand-in
    static final String ROOM_SERVICE = "http://liveroom.invalid/get_room_list";
    private static final MLVBLiveRoom instance = new MLVBLiveRoom();

    public static MLVBLiveRoom sharedInstance(Context context) {
        return instance;
    }

    public void getRoomList(int index, int count, final IMLVBLiveRoomListener.GetRoomListCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Map<String, Object> body = new HashMap<>();
        body.put("index", index);
        body.put("count", count);
        TCHTTPMgr.getInstance().requestWithSign(ROOM_SERVICE, new JSONObject(body), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray rooms = data.optJSONArray("rooms");
                final ArrayList<RoomInfo> roomList = new Gson().fromJson(rooms == null ? "[]" : rooms.toString(),
                        new TypeToken<ArrayList<RoomInfo>>() {}.getType());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(roomList);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, msg);
                    }
                });
            }
        });
    }
}
