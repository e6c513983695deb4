/*
 * Connects a JSON-string-driven caller to the live-streaming SDK: it logs a member in, lists live
 * rooms and recorded videos, and opens a player screen. loginLive derives an account id from
 * memberNo and tries autoLogin for a saved user, otherwise an explicit login. A 620 failure leads
 * to register, which logs in again on success. Each successful login copies the server's icon and
 * nickname into TCUserMgr when they differ. fetchLiveList and fetchVodList each turn a 10-item
 * page into TCVideoInfo objects and report through TCVideoListMgr.Listener, whose items enterRoom
 * can then play.
 */
package com.zendeto;

import aegon.chrome.base.ThreadUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.liteav.mlvb.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.mlvb.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.mlvb.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.mlvb.lvb.liveroom.roomutil.commondef.RoomInfo;
import com.tencent.liteav.yyk.audience.TCAudienceActivity;
import com.tencent.liteav.yyk.common.net.TCHTTPMgr;
import com.tencent.liteav.yyk.common.report.TCELKReportMgr;
import com.tencent.liteav.yyk.login.TCUserMgr;
import com.tencent.liteav.yyk.main.TCMainActivity;
import com.tencent.liteav.yyk.main.videolist.utils.TCVideoInfo;
import com.tencent.liteav.yyk.main.videolist.utils.TCVideoListMgr;
import com.tencent.liteav.yyk.playback.TCPlaybackActivity;
import com.tencent.rtmp.TXLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
    /**
     * Context used for toasts and for starting activities; startLivePlay casts it to Activity, so
     * it must be an Activity before enterRoom is called.
     */
    private Context mContext;
    /**
     * Shared room instance obtained once from the constructor's context; only fetchLiveList
     * queries it.
     */
    private MLVBLiveRoom mlvbLiveRoom;
    private String TAG = "androidhelper";
    /**
     * Login manager singleton kept for hasUser, autoLogin, login and register, while the callbacks
     * read and write profile fields through TCUserMgr.getInstance().
     */
    private TCUserMgr tcLoginMgr = null;


    public Helper(Context context) {
        mContext = context;
        mlvbLiveRoom = MLVBLiveRoom.sharedInstance(context);
        tcLoginMgr = TCUserMgr.getInstance();
    }

    /**
     * Expects a JSON object string; a parse failure is only printed, and no callback or toast
     * follows. A missing memberNo gives optString's empty default, so the id becomes the prefix
     * alone.
     */
    public void loginLive(String loginInfo) {
        Log.e(TAG,"登录信息>>>>>" + loginInfo);
        try {
            JSONObject jsonObject = new JSONObject(loginInfo);
            String memberNo = jsonObject.optString("memberNo");
            // The account id is the fixed prefix plus the member number, e.g. memberNo "1024"
            // gives "bosh1024". The same id is used for login, for registration and as the
            // nickname fallback.
            final String userId = "bosh" + memberNo;
            final String userPass = "";

            // With a saved user, autoLogin runs without this userId, so the memberNo only matters
            // if that attempt fails with 620 and registration starts. Without one, an explicit
            // login uses the derived id.
            if (tcLoginMgr.hasUser()) {
                tcLoginMgr.autoLogin(new TCHTTPMgr.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        showToast("登录成功");
                        String iconUrl = TCUserMgr.getInstance().getAvatar();
                        String nickname = TCUserMgr.getInstance().getNickname();

                        // The avatar is pushed only when the local one is empty or differs from
                        // the server's icon. For example, local "" and server "a.png" leads to
                        // setAvatar("a.png"). Update failures are ignored.
                        if (TextUtils.isEmpty(iconUrl) || !iconUrl.equals(data.optString("icon"))) {
                            TCUserMgr.getInstance().setAvatar(data.optString("icon"), new TCHTTPMgr.Callback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    Log.e(TAG,"更新头像成功>>>>>");
                                }
                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                        }
                        // The nickname is handled like the avatar. If the server returns no
                        // nickname, the derived id is stored instead, so the profile never ends up
                        // with an empty name.
                        if (TextUtils.isEmpty(nickname) || !nickname.equals(data.optString("nickname"))) {
                            String name = !TextUtils.isEmpty(data.optString("nickname"))? data.optString("nickname"): userId;
                            TCUserMgr.getInstance().setNickName(name, new TCHTTPMgr.Callback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    Log.e(TAG,"更新昵称成功>>>>>");
                                }
                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        // 620: user does not exist yet, register it automatically
                        if (errCode == 620) {
                            showToast("自动注册账号");
                            // register logs in by itself after a successful registration, so this
                            // path runs autoLogin, then register, then login.
                            register(userId, userPass);
                        } else {
                            showToast("自动登录失败");
                        }
                    }
                });
            } else {
                // Same profile sync as the autoLogin branch. Only errCode 620 is acted on in its
                // failure callback.
                tcLoginMgr.login(userId, userPass, new TCHTTPMgr.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        showToast("登录成功");
                        String iconUrl = TCUserMgr.getInstance().getAvatar();
                        String nickname = TCUserMgr.getInstance().getNickname();
                        if (TextUtils.isEmpty(iconUrl) || !iconUrl.equals(data.optString("icon"))) {
                            TCUserMgr.getInstance().setAvatar(data.optString("icon"), new TCHTTPMgr.Callback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    Log.e(TAG,"更新头像成功>>>>>");
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                        }
                        if (TextUtils.isEmpty(nickname) || !nickname.equals(data.optString("nickname"))) {
                            String name = !TextUtils.isEmpty(data.optString("nickname")) ? data.optString("nickname") : userId;
                            TCUserMgr.getInstance().setNickName(name, new TCHTTPMgr.Callback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    Log.e(TAG,"更新昵称成功>>>>>");
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        if (errCode == 620) {
                            register(userId, userPass);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The request callback's onSuccess still inspects the body's "code": only 200 counts as
     * registered. A missing code defaults to 0 and is handled as a failure with the server
     * message, which defaults to "".
     */
    private void register(final String username, final String password) {
        tcLoginMgr.register(username, password, new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                int errCode = data.optInt("code", 0);
                String errMsg = data.optString("message", "");
                if (errCode == 200) {
                    showToast("自动注册成功");
                    // Logs in with the same credentials that were just registered. The profile
                    // sync that follows uses username as the nickname fallback.
                    tcLoginMgr.login(username, password, new TCHTTPMgr.Callback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            showToast("自动登录成功");
                            String iconUrl = TCUserMgr.getInstance().getAvatar();
                            String nickname = TCUserMgr.getInstance().getNickname();
                            if (TextUtils.isEmpty(iconUrl) || !iconUrl.equals(data.optString("icon"))) {
                                TCUserMgr.getInstance().setAvatar(data.optString("icon"), new TCHTTPMgr.Callback() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        Log.e(TAG,"更新头像成功>>>>>");
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                    }
                                });
                            }
                            if (TextUtils.isEmpty(nickname) || !nickname.equals(data.optString("nickname"))) {
                                String name = !TextUtils.isEmpty(data.optString("nickname")) ? data.optString("nickname") : username;
                                TCUserMgr.getInstance().setNickName(name, new TCHTTPMgr.Callback() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        Log.e(TAG,"更新昵称成功>>>>>");
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                    // The success report is sent right after the login request starts, so it does
                    // not reflect whether that login succeeds.
                    TCELKReportMgr.getInstance().reportELK("register", username, 0L /*success*/, "注册成功", null);
                } else {
                    // Codes 610, 611 and 612 replace the server message with local text and report
                    // -1, -2 and -3. Any other non-200 code shows the server's message unchanged
                    // and sends no report.
                    if (errCode == 610) {
                        errMsg = "用户名格式错误";
                        TCELKReportMgr.getInstance().reportELK("register", username, -1L /*username format error*/, "用户名格式错误", null);
                    } else if (errCode == 611) {
                        errMsg = "密码格式错误";
                        TCELKReportMgr.getInstance().reportELK("register", username, -2L /*password format error*/, "密码格式错误", null);
                    } else if (errCode == 612) {
                        errMsg = "用户已存在";
                        TCELKReportMgr.getInstance().reportELK("register", username, -3L /*user exist*/, "用户已存在", null);
                    }
                    showToast(errMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Toasts must be shown on the UI thread, so posting through ThreadUtils lets any network
     * callback call this.
     */
    private void showToast(final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing TCMainActivity in the task
     * instead of stacking another copy. The category and live flag are passed as extras.
     */
    public void jumpToHomeActivity(String liveCategory,int live) {
        Log.e(TAG,"android jumpToHomeActivity");
        Intent intent = new Intent(mContext, TCMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("liveCategory", liveCategory);
        intent.putExtra("live",live);
        mContext.startActivity(intent);
    }


    /**
     * liveTypeParams must be a JSON object with a "livetype" string and may hold an "index"
     * (default 0). If livetype is missing, getString throws, and the listener gets -1 with an
     * empty list.
     */
    public void fetchLiveList(final Context errorContext,String liveTypeParams,final TCVideoListMgr.Listener listener) {
        Log.e(TAG,"android 开始获取直播列表");
        try {
            JSONObject jsonObject = new JSONObject(liveTypeParams);
            String livetype = jsonObject.getString("livetype");

            int nextIndex = jsonObject.optInt("index",0);
            // Requests one page of 10 rooms starting at nextIndex. Results arrive asynchronously
            // through the callback below.
            mlvbLiveRoom.getRoomList(nextIndex, 10, new IMLVBLiveRoomListener.GetRoomListCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG,"android 获取直播列表 失败 ");
                    if (listener != null) {
                        // Errors report the SDK code, an empty list and false. The success path
                        // reports 0 and true.
                        listener.onVideoList(errorCode, new ArrayList<TCVideoInfo>(), false);
                    }
                }

                @Override
                public void onSuccess(ArrayList<RoomInfo> roomInfoList) {
                    ArrayList<TCVideoInfo> videoInfoArrayList = new ArrayList<>();
                    if (roomInfoList != null && roomInfoList.size() > 0) {
                        for (RoomInfo roomInfo: roomInfoList) {
                            List<AnchorInfo> pusherList = roomInfo.pushers;

                            // Each room first gets its fields from the RoomInfo. The later JSON
                            // parsing may overwrite title and may skip the room entirely.
                            TCVideoInfo videoInfo = new TCVideoInfo();
                            videoInfo.playUrl = roomInfo.mixedPlayURL;
                            videoInfo.title = roomInfo.roomName;
                            videoInfo.userId = roomInfo.roomCreator;
                            videoInfo.groupId = roomInfo.roomID;
                            videoInfo.viewerCount = roomInfo.audienceCount;
                            videoInfo.livePlay = true;
                            // Only the first pusher is treated as the anchor, which supplies the
                            // nickname and avatar.
                            if (pusherList != null && !pusherList.isEmpty()) {
                                // 主播信息
                                AnchorInfo pusherInfo = pusherList.get(0);
                                videoInfo.nickname = pusherInfo.userName;
                                videoInfo.avatar = pusherInfo.userAvatar;
                            }

                            // roomInfo must parse as JSON for the type filter to run. If parsing
                            // throws, the catch keeps the room with its raw text as the title, so
                            // such rooms are listed whatever their type.
                            try {
                                JSONObject jsonObject = new JSONObject(roomInfo.roomInfo);
                                Log.e(TAG,"android 获取直播房间信息 "+ JSON.toJSONString(roomInfo.roomInfo));
                                String live = jsonObject.optString("live");
                                Log.e(TAG,livetype+"android 获取直播房间信息 "+ live +">>>>"+(livetype != live));
                                // only keep rooms of the requested live type
                                if (!livetype.equals(live)) continue;
                                // Replaces the roomName title set earlier; optString yields ""
                                // when the key is absent.
                                videoInfo.title = jsonObject.optString("title");  // 标题

                                videoInfo.frontCover = jsonObject.optString("frontcover");

                                videoInfo.location = jsonObject.optString("location");

                                videoInfo.live = live;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!TextUtils.isEmpty(roomInfo.roomInfo)) {
                                    videoInfo.title = roomInfo.roomInfo;  // 标题
                                }
                            }

                            try {
                                // The like count comes from "praise" in the custom JSON. If custom
                                // does not parse, likeCount keeps its default and the room is
                                // still added.
                                JSONObject jsonObject = new JSONObject(roomInfo.custom);
                                videoInfo.likeCount = jsonObject.optInt("praise");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            videoInfoArrayList.add(videoInfo);
                        }
                    }

                    if (listener != null) {
                        Log.e(TAG,"android 获取直播列表 成功 "+ JSON.toJSONString(videoInfoArrayList) );
                        // Only rooms that passed the type filter or failed JSON parsing reach the
                        // list, so a page of 10 rooms can yield fewer items.
                        listener.onVideoList(0, videoInfoArrayList, true);
                    }
                    TXLog.w(TAG,"xzb_process: get_live_list success");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onVideoList(-1, new ArrayList<TCVideoInfo>(), false);
            }
        }
    }


    /**
     * Builds a signed request with index (default 0), a fixed count of 10 and the livetype. A
     * missing livetype throws inside the try and ends in the outer catch.
     */
    public void fetchVodList(final Context context, final String liveTypeParams, final TCVideoListMgr.Listener listener) {
        Log.e(TAG,"android 开始获取回放列表");
        try {
            JSONObject jsonparam = new JSONObject(liveTypeParams);
            String livetype = jsonparam.getString("livetype");

            int vodIndex = jsonparam.optInt("index",0);
            JSONObject param = new JSONObject();
            param.put("index", vodIndex);
            param.put("count", 10);
            param.put("livetype",livetype);
            TCHTTPMgr.getInstance().requestWithSign("http://203.0.113.10/get_vod_list", param, new TCHTTPMgr.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    ArrayList<TCVideoInfo> videoInfoArrayList = new ArrayList<>();
                    if (data != null) {
                        // Reads the "list" array. Each entry that is a JSON object becomes a
                        // TCVideoInfo through its JSONObject constructor, and other entries are
                        // skipped.
                        JSONArray vodArray = data.optJSONArray("list");
                        Log.e(TAG,"android 获取回放 信息 "+ vodArray);
                        if (vodArray != null) {
                            for(int i= 0; i<vodArray.length(); ++i) {
                                JSONObject vodInfo = vodArray.optJSONObject(i);
                                if (vodInfo != null) {
                                    videoInfoArrayList.add(new TCVideoInfo(vodInfo));
                                }
                            }
                        }
                    }
                    if (listener != null) {
                        // Recorded-video success also reports false, unlike the live list's true.
                        listener.onVideoList(0, videoInfoArrayList, false);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (listener != null) {
                        // Failures here hand the listener a null list rather than an empty one, so
                        // listeners must check for null.
                        listener.onVideoList(code, null, false);
                    }

                }
            });
        }catch(Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onVideoList(-1, null, false);
            }
        }
    }

    /**
     * Logs the item and hands it to startLivePlay, which needs mContext to be an Activity.
     */
    public void enterRoom(TCVideoInfo videoInfo) {
        Log.e("android helper","进入的房间ID>>>>>"+ videoInfo);
        startLivePlay(videoInfo);
    }

    /**
     * Builds the player intent and starts it with startActivityForResult and request code 100, so
     * the result returns to the Activity held in mContext.
     */
    private void startLivePlay(TCVideoInfo videoInfo) {
        Log.e("android helper",videoInfo.toString());
        Intent intent;
        // Live items open the audience screen with playUrl. Recorded items open the playback
        // screen, which prefers hlsPlayUrl and falls back to playUrl when it is empty.
        if (videoInfo.livePlay){
            intent = new Intent(mContext, TCAudienceActivity.class);
            intent.putExtra("play_url", videoInfo.playUrl);
        }else {
            intent = new Intent(mContext, TCPlaybackActivity.class);
            intent.putExtra("play_url", TextUtils.isEmpty(videoInfo.hlsPlayUrl)?videoInfo.playUrl: videoInfo.hlsPlayUrl);
        }
        // Null ids become "" so the receiving screen never reads a null string for these two
        // extras. pusher_name falls back to userId when the nickname is empty.
        intent.putExtra("pusher_id", videoInfo.userId != null ? videoInfo.userId : "");                  // 主播的userid
        intent.putExtra("pusher_name", TextUtils.isEmpty(videoInfo.nickname) ? videoInfo.userId : videoInfo.nickname);// 主播昵称
        intent.putExtra("pusher_avatar",videoInfo.avatar);     // 主播头像
        // Counts are sent as strings built by concatenation, e.g. likeCount 5 becomes "5".
        intent.putExtra("heart_count", ""+ videoInfo.likeCount); // 点赞数
        intent.putExtra("member_count", ""+ videoInfo.viewerCount);  // 观众数
        intent.putExtra("group_id", videoInfo.groupId);          // 群组id
        intent.putExtra("play_type", videoInfo.livePlay);        // 直播或点播
        intent.putExtra("file_id", videoInfo.fileId != null ? videoInfo.fileId : "");               // 点播文件id
        intent.putExtra("cover_pic", videoInfo.frontCover);      // 视频的封面
        intent.putExtra("timestamp", videoInfo.createTime);
        intent.putExtra("room_title", videoInfo.title);          // 房间标题

        ((Activity) mContext).startActivityForResult(intent, 100);
    }


    /**
     * Only writes a log line; it changes no state and makes no SDK call.
     */
    public void exitRoom() {
        Log.e("android helper","退出房间>>>>>");
    }

    /**
     * Only logs the text; no message is sent from here.
     */
    public void sendTextMsg(String msg) {
        Log.e("android helper","发送的聊天内容>>>>>"+ msg);
    }

}
