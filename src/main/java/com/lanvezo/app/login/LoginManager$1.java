package com.lanvezo.app.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.app.login.ListCallback;
import com.lanvezo.app.login.LoginCallback;
import com.lanvezo.app.login.RequestConfig;
import com.lanvezo.app.login.StatusCallback;
import com.lanvezo.app.login.TokenCallback;
import com.lanvezo.app.login.result.ListResult;
import com.lanvezo.app.login.result.MapResult;
import com.lanvezo.app.login.result.TextResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * Runs on the given Looper, so task results reach their callbacks on that thread. msg.what 1, 2
 * and 3 carry list, text and token results.
 */
final class LoginManager$1 extends Handler {
    final LoginManager manager;

    LoginManager$1(LoginManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be the result type for its what value, or the cast throws. A null callback
        // drops the result silently.
        switch (msg.what) {
            case 0:
                if (this.manager.statusCallback == null) {
                    return;
                }
                if (this.manager.status == 0) {
                    StatusCallback statusCallback = this.manager.statusCallback;
                    return;
                }
                StatusCallback statusCallback2 = this.manager.statusCallback;
                int currentStatus = this.manager.status;
                return;
            case 1:
                // Sent by LoginManager$2. A null or empty list (unknown key, failed request) goes
                // to onError, so onSucceed always receives at least one rate.
                ListResult result = (ListResult) msg.obj;
                ListCallback callback = result.callback;
                ArrayList<VideorateItem> list = result.list;
                if (callback == null) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    callback.onError(-1001);
                    return;
                } else {
                    callback.onSucceed(list);
                    return;
                }
            case 2:
                // Sent by LoginManager$3. Null or empty content counts as failure, not an empty
                // success.
                TextResult result2 = (TextResult) msg.obj;
                String content = result2.content;
                LoginCallback callback2 = result2.callback;
                if (callback2 == null) {
                    return;
                }
                if (content == null || content.length() == 0) {
                    callback2.onError();
                    return;
                } else {
                    callback2.onSucceed(content);
                    return;
                }
            case 3:
                // Sent by LoginManager$4. An empty token means no data or no matching entry, and
                // goes to onError.
                MapResult result3 = (MapResult) msg.obj;
                String key = result3.token;
                TokenCallback callback3 = result3.callback;
                if (callback3 == null) {
                    return;
                }
                if (key == null || key.length() == 0) {
                    callback3.onError();
                    return;
                } else {
                    callback3.onSucceed(key);
                    return;
                }
            case 4:
                if (this.manager.requestConfig == null) {
                    return;
                } else {
                    RequestConfig requestConfig = this.manager.requestConfig;
                    int currentStatus2 = this.manager.status;
                    Map currentParams = this.manager.params;
                    return;
                }
            default:
                return;
        }
    }
}
