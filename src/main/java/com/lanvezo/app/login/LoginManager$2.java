package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.ListCallback;
import com.lanvezo.app.login.result.ListResult;

import java.util.ArrayList;

/**
 * Fetches a list off the calling thread, then posts it to the manager's handler as what 1.
 */
final class LoginManager$2 extends AsyncTask {
    final ListCallback callback;
    final String key;
    final LoginManager manager;
    final String value;

    LoginManager$2(LoginManager manager, String key, String value, ListCallback callback) {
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
        Message msg = new Message();
        msg.what = 1;
        msg.obj = (ListResult) obj;
        this.manager.handler.sendMessage(msg);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // A null or empty result is allowed; the handler reports it through onError.
        ArrayList<VideorateItem> fetchList = this.manager.fetchList(this.key, this.value);
        ListResult result = new ListResult();
        result.list = fetchList;
        result.key = this.key;
        result.callback = this.callback;
        return result;
    }
}
