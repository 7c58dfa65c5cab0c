package com.lanvezo.app.login;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Sends an action request in the background. onPostExecute is empty, so the boolean result goes
 * nowhere.
 */
final class LoginManager$5 extends AsyncTask {
    final String action;
    final LoginManager manager;
    final HashMap params;

    LoginManager$5(LoginManager manager, String action, HashMap params) {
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
        HashMap map = new HashMap<>();
        map.put("action", this.action);
        if (this.params != null) {
            // params go in after "action", so an entry named "action" replaces it.
            map.putAll(this.params);
        }
        return this.manager.requestBoolean(map).booleanValue();
    }
}
