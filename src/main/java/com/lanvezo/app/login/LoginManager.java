package com.lanvezo.app.login;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.app.info.SdkInfo;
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
    private static LoginManager instance = null;

    // 任务结果在主线程回调
    final LoginManager$1 handler = new LoginManager$1(this, Looper.getMainLooper());
    StatusCallback statusCallback = null;
    int status = 0;
    RequestConfig requestConfig = null;
    Map params = null;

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
        SdkInfo.setChannel(AppInfo.getChannel(context));
        HashMap<String, String> form = new HashMap<>();
        form.put("appVersion", AppInfo.getAppVersion(context));
        form.put("channel", SdkInfo.getChannel());
        form.put("sdkVersion", SdkConstants.SDK_VERSION);
        JSONObject json = request("/login", form, true);
        if (json == null || StringUtil.isEmpty(json.optString("token"))) {
            return false;
        }
        SdkInfo.setToken(json.optString("token"));
        ReportConfig.deviceUrl = json.optString("deviceUrl");
        ReportConfig.reportUrl = json.optString("reportUrl");
        status = 1;
        return true;
    }

    // 查询点播码率列表
    public boolean loadVodUrl(String key, String param, ListCallback callback) {
        if (StringUtil.isEmpty(SdkInfo.getToken())) {
            return false;
        }
        new LoginManager$2(this, key, param, callback).execute();
        return true;
    }

    // 查询直播地址
    public boolean loadLiveUrl(String url, LoginCallback callback) {
        if (StringUtil.isEmpty(SdkInfo.getToken())) {
            return false;
        }
        new LoginManager$3(this, url, callback).execute();
        return true;
    }

    // 查询直播回看地址
    public boolean loadLivePlaybackUrl(String url, String channel, String extra, TokenCallback callback) {
        if (StringUtil.isEmpty(SdkInfo.getToken())) {
            return false;
        }
        new LoginManager$4(this, url, channel, extra, callback).execute();
        return true;
    }

    // 上报状态
    public void reportState(String action, HashMap params) {
        new LoginManager$5(this, action, params).execute();
    }

    // 取点播码率列表, 失败返回null
    ArrayList<VideorateItem> fetchList(String key, String value) {
        HashMap<String, String> query = new HashMap<>();
        query.put("key", key);
        query.put("param", value);
        JSONObject json = request("/vod/rates", query, false);
        if (json == null) {
            return null;
        }
        ArrayList<VideorateItem> list = new ArrayList<>();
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
        data.tokens = new HashMap<>();
        JSONObject tokens = json.optJSONObject("tokens");
        if (tokens != null) {
            for (Iterator<String> it = tokens.keys(); it.hasNext(); ) {
                String name = it.next();
                data.tokens.put(name, tokens.optString(name));
            }
        }
        return data;
    }

    // 发送请求, 返回服务器的是否
    Boolean requestBoolean(HashMap map) {
        JSONObject json = request("/state", map, true);
        return json != null && json.optBoolean("result");
    }

    // 带token请求播放服务器, 非200或无法解析时返回null
    private JSONObject request(String path, Map<?, ?> values, boolean post) {
        Uri.Builder builder = Uri.parse(SdkInfo.server + path).buildUpon();
        if (!StringUtil.isEmpty(SdkInfo.getToken())) {
            builder.appendQueryParameter("token", SdkInfo.getToken());
        }
        Uri.Builder form = post ? new Uri.Builder() : builder;
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            form.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        String body = post ? form.build().getEncodedQuery() : null;
        HttpResult result = HttpUtil.fetch(builder.build().toString(), null, body, post,
                "application/x-www-form-urlencoded");
        if (result.statusCode != 200) {
            return null;
        }
        try {
            return new JSONObject(result.content);
        } catch (Exception e) {
            return null;
        }
    }
}
