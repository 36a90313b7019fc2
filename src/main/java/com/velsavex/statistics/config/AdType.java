/*
 * Ad types for statistics events; each constant carries a lower-case key string.
 */
package com.velsavex.statistics.config;

public enum AdType {
    REWARD_VIDEO("reward_video");

    public final String key;

    AdType(String key) {
        this.key = key;
    }
}
