/*
 * Result of PlaylistParser. type stays MEDIA unless at least one variant was parsed, in which case
 * it becomes MASTER; variants keep the order they appear in the file.
 */
package com.lanvezo.app.view;

import java.util.ArrayList;
import java.util.List;

// HLS播放列表
final class Playlist {
    PlaylistType type = PlaylistType.MEDIA;
    final List<Variant> variants = new ArrayList<Variant>();

    // 主列表中的一路码率
    static final class Variant {
        int bandwidth;
        String url;
    }
}
