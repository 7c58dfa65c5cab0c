/*
 * Carries a rate list and its callback from VodUrlTask to the handler as what 1; list may be null.
 */
package com.lanvezo.app.login.result;

import com.lanvezo.app.login.ListCallback;
import com.lanvezo.app.login.VideorateItem;

import java.util.ArrayList;

// 码率列表查询结果
public final class ListResult {
    public String key;
    public ArrayList<VideorateItem> list;
    public ListCallback callback;
}
