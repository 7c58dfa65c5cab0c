/*
 * Plain result holder that HttpUtil.fetch fills with the requested URL, the response status (-1
 * when the request failed) and the body text, which starts empty.
 */
package com.lanvezo.app.util;

// 请求结果: 地址、状态码和内容
public final class HttpResult {
    public String url;
    public int statusCode;
    public String content = "";
}
