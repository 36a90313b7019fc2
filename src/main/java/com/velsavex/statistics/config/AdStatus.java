/*
 * Ad statuses for statistics events; each constant carries a lower-case key string.
 */
package com.velsavex.statistics.config;

public enum AdStatus {
    AD_ID_REQUEST("ad_id_request");

    public final String key;

    AdStatus(String key) {
        this.key = key;
    }
}
