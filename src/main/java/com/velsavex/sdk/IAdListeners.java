package com.velsavex.sdk;

/**
 * Implemented by the game: receives the SDK's ad events as key and value.
 */
public interface IAdListeners {
    /**
     * Keys and values as in AdEventConfig, e.g. game_exit_show with "1".
     */
    void sendEvent(String key, String value);
}
