package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.LoginCallback;
import com.lanvezo.app.login.result.TextResult;

/**
 * Fetches text for key in the background and posts it to the handler as what 2.
 */
final class LoginManager$3 extends AsyncTask {
    final LoginCallback callback;
    final String key;
    final LoginManager manager;

    LoginManager$3(LoginManager manager, String key, LoginCallback callback) {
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
        msg.obj = (TextResult) obj;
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
