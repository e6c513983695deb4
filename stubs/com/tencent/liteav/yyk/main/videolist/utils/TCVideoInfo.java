/*
 * Stand-in for the live module's video record (not served); a VOD record's keys are these field names.
 */
package com.tencent.liteav.yyk.main.videolist.utils;

import org.json.JSONObject;

public class TCVideoInfo {
    public String userId;
    public String groupId;
    public int viewerCount;
    public int likeCount;
    public String title;
    public String playUrl;
    public String hlsPlayUrl;
    public String fileId;
    public String nickname;
    public String avatar;
    public String frontCover;
    public String location;
    public long createTime;
    public String live;
    public boolean livePlay;

    public TCVideoInfo() {
    }

    public TCVideoInfo(JSONObject record) {
        userId = record.optString("userId");
        groupId = record.optString("groupId");
        viewerCount = record.optInt("viewerCount");
        likeCount = record.optInt("likeCount");
        title = record.optString("title");
        playUrl = record.optString("playUrl");
        hlsPlayUrl = record.optString("hlsPlayUrl");
        fileId = record.optString("fileId");
        nickname = record.optString("nickname");
        avatar = record.optString("avatar");
        frontCover = record.optString("frontCover");
        location = record.optString("location");
        createTime = record.optLong("createTime");
        live = record.optString("live");
        livePlay = record.optBoolean("livePlay");
    }
}
