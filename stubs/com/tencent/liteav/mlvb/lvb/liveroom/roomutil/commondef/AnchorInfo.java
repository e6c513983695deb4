/*
 * Stand-in for the live room SDK's anchor record (not served).
 */
package com.tencent.liteav.mlvb.lvb.liveroom.roomutil.commondef;

public class AnchorInfo {
    public String userName;
    public String userAvatar;
}
