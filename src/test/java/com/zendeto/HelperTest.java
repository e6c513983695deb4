/*
 * Tests Helper with a FakeBackend and a plain Robolectric activity: login from a JSON member
 * string, opening the live home, fetching live and recorded lists, and opening a player for a
 * video. List results arrive through listener, which keeps the callback's code, list and hasMore
 * in got. Each case therefore waits for or reads got after its call, and backend.requests shows
 * the paging values Helper posted.
 */
package com.zendeto;

import static com.zendeto.bozhuan.FakeBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.liteav.yyk.audience.TCAudienceActivity;
import com.tencent.liteav.yyk.login.TCUserMgr;
import com.tencent.liteav.yyk.main.TCMainActivity;
import com.tencent.liteav.yyk.main.videolist.utils.TCVideoInfo;
import com.tencent.liteav.yyk.main.videolist.utils.TCVideoListMgr;
import com.tencent.liteav.yyk.playback.TCPlaybackActivity;
import com.zendeto.bozhuan.FakeBackend;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private FakeBackend backend;
    private Activity activity;
    private Helper helper;
    private Object[] got;   // what the listener was given: code, list, hasMore
    /**
     * Each callback replaces got; the live-list case sets got back to null before its second call,
     * so waitFor waits for the new answer.
     */
    private final TCVideoListMgr.Listener listener = (code, list, hasMore) -> got = new Object[] {code, list, hasMore};

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new Helper(activity);
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    @Test
    public void loginLiveRegistersThenLogsInTheSavedUser() {
        // Input that is not JSON leaves no user logged in.
        helper.loginLive("not json");
        assertFalse(TCUserMgr.getInstance().hasUser());

        // An unknown member is registered and then logged in, raising both toasts, and gets the
        // nickname bosh plus its number, here bosh1001.
        helper.loginLive("{\"memberNo\":\"1001\"}");
        assertTrue(ShadowToast.showedToast("自动注册成功") && ShadowToast.showedToast("自动登录成功"));
        assertEquals("bosh1001", TCUserMgr.getInstance().getNickname());

        // A second login of the same member is expected to skip registration.
        helper.loginLive("{\"memberNo\":\"1001\"}");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jumpToHomeActivityOpensTheLiveHome() {
        helper.jumpToHomeActivity("music", 1);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("music", home.getStringExtra("liveCategory"));
        assertEquals(1, home.getIntExtra("live", -1));
    }

    /**
     * Builds one room in the room-list reply shape, with the id in its rtmp URL, 9 viewers, 5
     * praises in custom and one pusher.
     */
    private static String room(String id, String roomInfo) throws Exception {
        return new JSONObject().put("roomID", id).put("mixedPlayURL", "rtmp://live.example/" + id).put("audienceCount", 9)
                .put("roomInfo", roomInfo).put("custom", "{\"praise\":5}")
                .put("pushers", new org.json.JSONArray().put(new JSONObject().put("userName", "anchor").put("userAvatar", "a.png"))).toString();
    }

    @Test
    public void fetchLiveListKeepsTheRequestedLiveType() throws Exception {
        // r1 has live type 1, r2 has type 2, and r3's roomInfo is plain text rather than JSON.
        backend.answers.put("/get_room_list", "{\"rooms\":[" + room("r1", "{\"title\":\"Music\",\"frontcover\":\"c.png\",\"location\":\"Taipei\",\"live\":\"1\"}")
                + "," + room("r2", "{\"title\":\"Class\",\"live\":\"2\"}") + "," + room("r3", "plain title") + "]}");
        helper.fetchLiveList(activity, "{\"livetype\":\"1\",\"index\":20}", listener);
        waitFor(() -> got != null);
        JSONObject asked = new JSONObject(backend.requests.get("/get_room_list"));
        // The requested index, 20, is passed on with a page size of 10.
        assertEquals("20|10", asked.getInt("index") + "|" + asked.getInt("count"));
        ArrayList<TCVideoInfo> list = (ArrayList<TCVideoInfo>) got[1];
        // r2 is dropped for its different live type, while r3, which has no type, is kept with its
        // raw roomInfo as the title.
        assertEquals(2, list.size());
        TCVideoInfo music = list.get(0);
        // roomInfo gives the title, cover, location and type; the pusher gives the nickname and
        // avatar; custom gives 5 likes; audienceCount gives 9 viewers.
        assertEquals("r1|Music|c.png|Taipei|1|rtmp://live.example/r1|anchor|a.png|5|9|true",
                String.join("|", music.groupId, music.title, music.frontCover, music.location, music.live, music.playUrl,
                        music.nickname, music.avatar, "" + music.likeCount, "" + music.viewerCount, "" + music.livePlay));
        assertEquals("plain title", list.get(1).title);
        assertEquals(true, got[2]);

        got = null;
        backend.answers.clear();
        // With no stored answer the backend returns a 404, which is expected to arrive as code 404
        // with an empty list.
        helper.fetchLiveList(activity, "{\"livetype\":\"1\"}", listener);
        waitFor(() -> got != null);
        assertEquals(404, got[0]);
        assertTrue(((ArrayList<?>) got[1]).isEmpty());
    }

    @Test
    public void fetchVodListGivesTheRecords() throws Exception {
        backend.answers.put("/get_vod_list", "{\"list\":[{\"title\":\"Yesterday\",\"playUrl\":\"http://vod.example/1.mp4\",\"fileId\":\"f1\"}]}");
        helper.fetchVodList(activity, "{\"livetype\":\"2\",\"index\":10}", listener);
        JSONObject posted = new JSONObject(backend.requests.get("/get_vod_list"));
        // Index 10 and livetype 2 from the page's JSON are posted along with a count of 10.
        assertEquals("10|10|2", posted.getInt("index") + "|" + posted.getInt("count") + "|" + posted.getString("livetype"));
        TCVideoInfo vod = ((ArrayList<TCVideoInfo>) got[1]).get(0);
        assertEquals("Yesterday|http://vod.example/1.mp4|f1|false", vod.title + "|" + vod.playUrl + "|" + vod.fileId + "|" + vod.livePlay);
        assertEquals(0, got[0]);

        backend.answers.clear();
        helper.fetchVodList(activity, "{\"livetype\":\"2\"}", listener);
        // A 404 here gives a null list, unlike the empty list on the live path.
        assertEquals(404, got[0]);
        assertNull(got[1]);
    }

    @Test
    public void enterRoomOpensThePlayerForLiveOrRecorded() {
        TCVideoInfo video = new TCVideoInfo();
        video.livePlay = true;
        video.playUrl = "rtmp://live.example/r1";
        video.hlsPlayUrl = "";
        video.userId = "bosh1";
        video.likeCount = 5;
        // A live video opens TCAudienceActivity for a result with request code 100, passing userId
        // as the pusher name and the like count as text.
        helper.enterRoom(video);
        ShadowActivity.IntentForResult live = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, live.requestCode);
        assertEquals(TCAudienceActivity.class.getName(), live.intent.getComponent().getClassName());
        assertEquals("rtmp://live.example/r1|bosh1|5", live.intent.getStringExtra("play_url") + "|"
                + live.intent.getStringExtra("pusher_name") + "|" + live.intent.getStringExtra("heart_count"));

        video.livePlay = false;
        // A recorded video opens TCPlaybackActivity and uses playUrl while hlsPlayUrl is empty.
        helper.enterRoom(video);
        Intent recorded = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TCPlaybackActivity.class.getName(), recorded.getComponent().getClassName());
        assertEquals("rtmp://live.example/r1", recorded.getStringExtra("play_url"));

        video.hlsPlayUrl = "http://vod.example/1.m3u8";
        // A non-empty hlsPlayUrl is used instead of playUrl.
        helper.enterRoom(video);
        assertEquals("http://vod.example/1.m3u8", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("play_url"));
    }
}
