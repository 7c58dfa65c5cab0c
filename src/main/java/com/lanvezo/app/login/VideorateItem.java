/*
 * One entry of the server's rates array; bitrate is 0 when the entry has none.
 */
package com.lanvezo.app.login;

// 点播码率
public final class VideorateItem {
    public String name;
    public int bitrate;
    public String url;
}
