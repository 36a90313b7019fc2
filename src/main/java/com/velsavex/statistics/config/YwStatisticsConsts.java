/*
 * Shared statistics constant; the value works out to 300 000 ms.
 */
package com.velsavex.statistics.config;

public class YwStatisticsConsts {
    // 超过该间隔（毫秒）视为新会话
    public static final long USE_AGE_VALIDA_TIME = 5 * 60 * 1000;
}
