/*
 * Stand-in for the live room SDK's room record (not served).
 */
package com.tencent.liteav.mlvb.lvb.liveroom.roomutil.commondef;

import java.util.List;

public class RoomInfo {
    public String roomID;
    public String roomName;
    public String roomCreator;
    public String mixedPlayURL;
    public int audienceCount;
    public String roomInfo;   // JSON text: title, frontcover, location, live
    public String custom;     // JSON text: praise
    public List<AnchorInfo> pushers;
}
