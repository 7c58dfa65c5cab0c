package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.TokenCallback;
import com.lanvezo.app.login.result.MapResult;

import java.util.Map;

/**
 * Looks up a token in the background and posts it to the handler as what 3.
 */
final class LoginManager$4 extends AsyncTask {
    final TokenCallback callback;
    final String key;
    final String mac;
    final LoginManager manager;
    final String random;

    LoginManager$4(LoginManager manager, String key, String random, String mac, TokenCallback callback) {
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
        msg.obj = (MapResult) obj;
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
            String key2 = String.format("%s %s", new Object[]{this.random.substring(0, 5), this.mac});
            if (tokens.containsKey(key2)) {
                token = tokens.get(key2);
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
