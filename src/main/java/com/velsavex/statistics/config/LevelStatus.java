/*
 * Level stages: START records a start time, SUCCESS or FAIL closes it; each constant carries a
 * lower-case key.
 */
package com.velsavex.statistics.config;

public enum LevelStatus {
    START("start"), SUCCESS("success"), FAIL("fail");

    public final String key;

    LevelStatus(String key) {
        this.key = key;
    }
}
