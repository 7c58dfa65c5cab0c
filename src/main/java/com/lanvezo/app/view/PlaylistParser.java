/*
 * Reads an HLS playlist line by line and collects its variant streams. Each #EXT-X-STREAM-INF line
 * opens a variant and takes its BANDWIDTH. The next non-blank line that is not a comment gives the
 * variant's URL, resolved against the playlist's own URL. A read error or a bad URI discards
 * everything parsed so far, so the result is either complete or empty. The type is MASTER exactly
 * when at least one variant was found.
 */
package com.lanvezo.app.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// HLS播放列表解析: 主列表的每个#EXT-X-STREAM-INF和下一行地址成为一路码率
final class PlaylistParser {
    /**
     * Requiring ':' or ',' before BANDWIDTH skips AVERAGE-BANDWIDTH. For example,
     * '#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=900,BANDWIDTH=1280000' yields 1280000.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");

    static Playlist parse(InputStream in, String url) {
        Playlist playlist = new Playlist();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            Playlist.Variant variant = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    // A second tag before any URL line replaces the pending variant, so a tag with
                    // no URL line after it is dropped.
                    variant = new Playlist.Variant();
                    Matcher m = BANDWIDTH.matcher(line);
                    // A tag without BANDWIDTH gives 0. A value above Integer.MAX_VALUE throws
                    // NumberFormatException, which is an IllegalArgumentException, so the catch
                    // below empties the list.
                    variant.bandwidth = m.find() ? Integer.parseInt(m.group(1)) : 0;
                } else if (variant != null && line.length() > 0 && !line.startsWith("#")) {
                    // 相对地址按列表地址解析
                    variant.url = URI.create(url).resolve(line).toString();
                    playlist.variants.add(variant);
                    // Clearing the pending variant means later plain lines are ignored until the
                    // next tag.
                    variant = null;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // URI.create and resolve throw IllegalArgumentException on bad syntax, so a single
            // malformed line empties the whole result.
            playlist.variants.clear();
        }
        playlist.type = playlist.variants.isEmpty() ? PlaylistType.MEDIA : PlaylistType.MASTER;
        return playlist;
    }
}
