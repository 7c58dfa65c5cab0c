/*
 * One selectable on-demand definition, described by its position index, its bitrate and its
 * display name.
 */
package com.lanvezo.app.view;

// 点播清晰度
public class VideorateInfo {
    public int index;
    public int bitrate;
    public String name;
}
