/*
 * The two kinds of playlist the parser can report: MASTER when variants were found, MEDIA
 * otherwise.
 */
package com.lanvezo.app.view;

// 播放列表类型: 多码率主列表或媒体列表
enum PlaylistType {
    MASTER, MEDIA
}
