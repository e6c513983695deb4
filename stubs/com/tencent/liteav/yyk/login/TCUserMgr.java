/*
 * Stand-in for the live module's sign-in service (not served): accounts in memory.
 * login fails with 620 for an unknown name; register answers code 200, or 612 for a taken name.
 */
package com.tencent.liteav.yyk.login;

import com.tencent.liteav.yyk.common.net.TCHTTPMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TCUserMgr {
    private static final TCUserMgr instance = new TCUserMgr();
    private final Map<String, Account> accounts = new HashMap<>();
    private String userId;
    private String password;

    private static class Account {
        String password;
        String icon = "";
        String nickname = "";
    }

    public static TCUserMgr getInstance() {
        return instance;
    }

    public boolean hasUser() {
        return userId != null;
    }

    public void autoLogin(TCHTTPMgr.Callback callback) {
        login(userId, password, callback);
    }

    public void login(String name, String password, TCHTTPMgr.Callback callback) {
        Account account = accounts.get(name);
        if (account == null) {
            callback.onFailure(620, "user not exist");
        } else if (!account.password.equals(password)) {
            callback.onFailure(621, "wrong password");
        } else {
            userId = name;
            this.password = password;
            Map<String, Object> data = new HashMap<>();
            data.put("userid", name);
            data.put("icon", account.icon);
            data.put("nickname", account.nickname);
            callback.onSuccess(new JSONObject(data));
        }
    }

    public void register(String name, String password, TCHTTPMgr.Callback callback) {
        Map<String, Object> data = new HashMap<>();
        if (accounts.containsKey(name)) {
            data.put("code", 612);
            data.put("message", "user exist");
        } else {
            Account account = new Account();
            account.password = password;
            accounts.put(name, account);
            data.put("code", 200);
        }
        callback.onSuccess(new JSONObject(data));
    }

    public String getAvatar() {
        return accounts.get(userId).icon;
    }

    public String getNickname() {
        return accounts.get(userId).nickname;
    }

    public void setAvatar(String url, TCHTTPMgr.Callback callback) {
        accounts.get(userId).icon = url;
        callback.onSuccess(new JSONObject());
    }

    public void setNickName(String name, TCHTTPMgr.Callback callback) {
        accounts.get(userId).nickname = name;
        callback.onSuccess(new JSONObject());
    }
}
