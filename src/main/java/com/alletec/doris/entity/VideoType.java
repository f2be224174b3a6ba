/*
 * Kinds of stream a source can be; isLive counts both live kinds and excludes UNKNOWN.
 */
package com.alletec.doris.entity;

public enum VideoType {
    UNKNOWN,
    VOD,
    LIVE,
    LIVE_WITH_DVR;

    public boolean isLive() {
        return this == LIVE || this == LIVE_WITH_DVR;
    }
}
