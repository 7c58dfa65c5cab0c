/*
 * Plain package-private fields for one play session, with no logic and only Java's default values.
 */
package com.lanvezo.app.tracker;

// 播放会话信息
final class SessionInfo {
    String mediaCode;
    int bufferTime;
    int playedTime;
    int bufferCount;
    int playedUnits;
    String sessionId;
    long lastTickTime;
}
