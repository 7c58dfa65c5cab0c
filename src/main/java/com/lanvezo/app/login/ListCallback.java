/*
 * Receives rate lists on the main thread; onError gets -1001 for a null or empty list.
 */
package com.lanvezo.app.login;

import java.util.ArrayList;

// 点播码率列表回调
public interface ListCallback {
    void onSucceed(ArrayList<VideorateItem> list);

    void onError(int code);
}
