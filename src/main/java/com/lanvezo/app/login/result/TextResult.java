/*
 * Carries live content from LiveUrlTask to the handler as what 2; content is "" on failure.
 */
package com.lanvezo.app.login.result;

import com.lanvezo.app.login.LoginCallback;

// 直播地址查询结果
public final class TextResult {
    public String key;
    public String content;
    public LoginCallback callback;
}
