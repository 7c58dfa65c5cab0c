/*
 * A shared map of ad slot ids that stays null until assigned, so check before reading.
 */
package com.lanvezo.app.data;

import java.util.Map;

// 广告位ID列表
public final class AdIdStore {
    public static Map<String, String> adIds = null;
}
