/*
 * Talks to the play server under SdkInfo.server and keeps the login token in SdkInfo. init must
 * succeed first: it blocks on a POST to /login and stores the token and report urls. The three
 * load methods return false without doing anything while the token is empty. Each load starts an
 * AsyncTask that fetches in the background, then from onPostExecute posts a ResultHandler message
 * whose what value, 1, 2 or 3, picks the callback type on the main thread. Every call goes through
 * request, which adds the token, encodes the values as query or form body, and turns any failure
 * into null.
 */
package com.lanvezo.app.login;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.app.info.SdkInfo;
import com.lanvezo.app.login.result.ListResult;
import com.lanvezo.app.login.result.MapResult;
import com.lanvezo.app.login.result.TextResult;
import com.lanvezo.app.report.ReportConfig;
import com.lanvezo.app.util.AppInfo;
import com.lanvezo.app.util.HttpResult;
import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.SdkConstants;
import com.lanvezo.app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 登录管理: 登录播放服务器, 查询点播码率、直播地址和回看地址, 上报状态
public final class LoginManager {
    /**
     * Created lazily by the synchronized getInstance, so one manager and one handler serve the
     * whole process.
     */
    private static LoginManager instance = null;

    // 任务结果在主线程回调
    final ResultHandler handler = new ResultHandler(this, Looper.getMainLooper());

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    // 登录, 成功后保存token和上报地址
    public boolean init(Context context) {
        // The channel is stored before the form is built, so the form reads the null-free value
        // from SdkInfo, and a missing CHANNEL meta-data is sent as an empty string.
        SdkInfo.setChannel(AppInfo.getChannel(context));
        HashMap<String, String> form = new HashMap<>();
        form.put("appVersion", AppInfo.getAppVersion(context));
        form.put("channel", SdkInfo.getChannel());
        form.put("sdkVersion", SdkConstants.SDK_VERSION);
        // Runs on the calling thread and waits for the reply; at the first login no token exists
        // yet, so the url carries none.
        JSONObject json = request("/login", form, true);
        // optString gives "" for a missing token, so a reply without one fails like a failed
        // request and leaves the stored token unchanged.
        if (json == null || StringUtil.isEmpty(json.optString("token"))) {
            return false;
        }
        SdkInfo.setToken(json.optString("token"));
        // Missing urls become "", which ReportSender treats as nothing to send.
        ReportConfig.deviceUrl = json.optString("deviceUrl");
        ReportConfig.reportUrl = json.optString("reportUrl");
        return true;
    }

    // 查询点播码率列表
    public boolean loadVodUrl(String key, String param, ListCallback callback) {
        // Returning false means no task and no callback at all, so callers must handle both
        // outcomes.
        if (StringUtil.isEmpty(SdkInfo.getToken())) {
            return false;
        }
        // execute() runs tasks one at a time on AsyncTask's serial executor, so results come back
        // in call order.
        new VodUrlTask(this, key, param, callback).execute();
        return true;
    }

    // 查询直播地址
    public boolean loadLiveUrl(String url, LoginCallback callback) {
        if (StringUtil.isEmpty(SdkInfo.getToken())) {
            return false;
        }
        new LiveUrlTask(this, url, callback).execute();
        return true;
    }

    // 查询直播回看地址
    public boolean loadLivePlaybackUrl(String url, String channel, String extra, TokenCallback callback) {
        if (StringUtil.isEmpty(SdkInfo.getToken())) {
            return false;
        }
        // channel and extra fill the task's random and mac, so channel "cctv1hd" with extra "ab"
        // looks up "cctv1 ab" among the returned tokens.
        new LivePlaybackUrlTask(this, url, channel, extra, callback).execute();
        return true;
    }

    // 上报状态
    public void reportState(String action, HashMap params) {
        // There is no token check here; without a token the request simply goes out without one.
        new StateReportTask(this, action, params).execute();
    }

    // 取点播码率列表, 失败返回null
    ArrayList<VideorateItem> fetchList(String key, String value) {
        HashMap<String, String> query = new HashMap<>();
        query.put("key", key);
        query.put("param", value);
        // A GET, so key and param ride in the url after the token, in HashMap order.
        JSONObject json = request("/vod/rates", query, false);
        if (json == null) {
            return null;
        }
        ArrayList<VideorateItem> list = new ArrayList<>();
        // A missing rates array gives an empty list rather than null, which the handler still
        // reports as error -1001; a missing bitrate reads as 0.
        JSONArray rates = json.optJSONArray("rates");
        for (int i = 0; rates != null && i < rates.length(); i++) {
            JSONObject rate = rates.optJSONObject(i);
            VideorateItem item = new VideorateItem();
            item.name = rate.optString("name");
            item.bitrate = rate.optInt("bitrate");
            item.url = rate.optString("url");
            list.add(item);
        }
        return list;
    }

    // 取直播数据, 失败返回null
    LoginData fetchText(String key) {
        HashMap<String, String> query = new HashMap<>();
        query.put("url", key);
        JSONObject json = request("/live", query, false);
        if (json == null) {
            return null;
        }
        LoginData data = new LoginData();
        data.content = json.optString("content");
        // Always set, so LivePlaybackUrlTask can call containsKey without a null check; a missing
        // tokens object leaves it empty.
        data.tokens = new HashMap<>();
        JSONObject tokens = json.optJSONObject("tokens");
        if (tokens != null) {
            for (Iterator<String> it = tokens.keys(); it.hasNext(); ) {
                String name = it.next();
                // optString turns non-string values into their text, so the number 5 becomes "5".
                data.tokens.put(name, tokens.optString(name));
            }
        }
        return data;
    }

    // 发送请求, 返回服务器的是否
    Boolean requestBoolean(HashMap map) {
        JSONObject json = request("/state", map, true);
        // false if the request failed or the reply lacks a true result field; the result is never
        // null despite the Boolean type.
        return json != null && json.optBoolean("result");
    }

    // 带token请求播放服务器, 非200或无法解析时返回null
    private JSONObject request(String path, Map<?, ?> values, boolean post) {
        Uri.Builder builder = Uri.parse(SdkInfo.server + path).buildUpon();
        // The token goes in the url for both GET and POST, never in the body.
        if (!StringUtil.isEmpty(SdkInfo.getToken())) {
            builder.appendQueryParameter("token", SdkInfo.getToken());
        }
        // For POST a separate builder collects the values so they become the body; for GET they go
        // straight into the url's query.
        Uri.Builder form = post ? new Uri.Builder() : builder;
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            // String.valueOf writes a null key or value as "null", so a null app version is sent
            // as appVersion=null.
            form.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // getEncodedQuery gives the url-encoded form, such as channel=a&sdkVersion=1, without the
        // leading question mark.
        String body = post ? form.build().getEncodedQuery() : null;
        HttpResult result = HttpUtil.fetch(builder.build().toString(), null, body, post,
                "application/x-www-form-urlencoded");
        // Any status but 200 is a failure, whatever the body says.
        if (result.statusCode != 200) {
            return null;
        }
        try {
            // A body that is not a JSON object, such as an array or plain text, throws here and
            // becomes null.
            return new JSONObject(result.content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the given Looper, so task results reach their callbacks on that thread. msg.what 1, 2
     * and 3 carry list, text and token results.
     */
    static final class ResultHandler extends Handler {
        final LoginManager manager;

        ResultHandler(LoginManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        @Override
        public final void handleMessage(Message msg) {
            // msg.obj must be the result type for its what value, or the cast throws. A null callback
            // drops the result silently.
            switch (msg.what) {
                case 1:
                    // Sent by VodUrlTask. A null or empty list (unknown key, failed request) goes
                    // to onError, so onSucceed always receives at least one rate.
                    ListResult listResult = (ListResult) msg.obj;
                    ListCallback listCallback = listResult.callback;
                    ArrayList<VideorateItem> list = listResult.list;
                    if (listCallback == null) {
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        listCallback.onError(-1001);
                        return;
                    } else {
                        listCallback.onSucceed(list);
                        return;
                    }
                case 2:
                    // Sent by LiveUrlTask. Null or empty content counts as failure, not an empty
                    // success.
                    TextResult textResult = (TextResult) msg.obj;
                    String content = textResult.content;
                    LoginCallback loginCallback = textResult.callback;
                    if (loginCallback == null) {
                        return;
                    }
                    if (content == null || content.length() == 0) {
                        loginCallback.onError();
                        return;
                    } else {
                        loginCallback.onSucceed(content);
                        return;
                    }
                case 3:
                    // Sent by LivePlaybackUrlTask. An empty token means no data or no matching
                    // entry, and goes to onError.
                    MapResult mapResult = (MapResult) msg.obj;
                    String token = mapResult.token;
                    TokenCallback tokenCallback = mapResult.callback;
                    if (tokenCallback == null) {
                        return;
                    }
                    if (token == null || token.length() == 0) {
                        tokenCallback.onError();
                        return;
                    } else {
                        tokenCallback.onSucceed(token);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Fetches a list off the calling thread, then posts it to the manager's handler as what 1.
     */
    static final class VodUrlTask extends AsyncTask {
        final ListCallback callback;
        final String key;
        final LoginManager manager;
        final String value;

        VodUrlTask(LoginManager manager, String key, String value, ListCallback callback) {
            this.manager = manager;
            this.key = key;
            this.value = value;
            this.callback = callback;
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            // onPostExecute runs on the main thread, and the message is handled on a later turn of
            // the main looper, not inline; the other tasks post the same way.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            this.manager.handler.sendMessage(msg);
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            // A null or empty result is allowed; the handler reports it through onError.
            ListResult result = new ListResult();
            result.list = this.manager.fetchList(this.key, this.value);
            result.key = this.key;
            result.callback = this.callback;
            return result;
        }
    }

    /**
     * Fetches text for key in the background and posts it to the handler as what 2.
     */
    static final class LiveUrlTask extends AsyncTask {
        final LoginCallback callback;
        final String key;
        final LoginManager manager;

        LiveUrlTask(LoginManager manager, String key, LoginCallback callback) {
            this.manager = manager;
            this.key = key;
            this.callback = callback;
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            this.manager.handler.sendMessage(msg);
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            String content;
            LoginData data = this.manager.fetchText(this.key);
            // Missing data becomes "", which the handler reports as failure rather than passing null
            // on.
            if (data != null) {
                content = data.content;
            } else {
                content = "";
            }
            TextResult result = new TextResult();
            result.key = this.key;
            result.content = content;
            result.callback = this.callback;
            return result;
        }
    }

    /**
     * Looks up a token in the background and posts it to the handler as what 3.
     */
    static final class LivePlaybackUrlTask extends AsyncTask {
        final TokenCallback callback;
        final String key;
        final String mac;
        final LoginManager manager;
        final String random;

        LivePlaybackUrlTask(LoginManager manager, String key, String random, String mac, TokenCallback callback) {
            this.manager = manager;
            this.key = key;
            this.random = random;
            this.mac = mac;
            this.callback = callback;
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = obj;
            this.manager.handler.sendMessage(msg);
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            String token;
            LoginData data = this.manager.fetchText(this.key);
            // Missing data and a missing map entry both give "", which the handler turns into
            // onError.
            if (data == null) {
                token = "";
            } else {
                Map<String, String> tokens = data.tokens;
                // The key is the first five characters of random, a space, then mac: random "abcdef12"
                // with mac "m1" gives "abcde m1". A random shorter than 5 characters throws here.
                String tokenKey = String.format("%s %s", this.random.substring(0, 5), this.mac);
                // A key mapped to an empty string also ends in onError, just like a missing key.
                if (tokens.containsKey(tokenKey)) {
                    token = tokens.get(tokenKey);
                } else {
                    token = "";
                }
            }
            MapResult result = new MapResult();
            result.key = this.key;
            result.token = token;
            result.random = this.random;
            result.mac = this.mac;
            result.callback = this.callback;
            return result;
        }
    }

    /**
     * Sends an action request in the background. onPostExecute is empty, so the boolean result goes
     * nowhere.
     */
    static final class StateReportTask extends AsyncTask {
        final String action;
        final LoginManager manager;
        final HashMap params;

        StateReportTask(LoginManager manager, String action, HashMap params) {
            this.manager = manager;
            this.action = action;
            this.params = params;
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            // A raw map, so params may hold keys and values of any type; request writes each one
            // with String.valueOf.
            HashMap map = new HashMap<>();
            map.put("action", this.action);
            if (this.params != null) {
                // params go in after "action", so an entry named "action" replaces it.
                map.putAll(this.params);
            }
            return this.manager.requestBoolean(map);
        }
    }
}
