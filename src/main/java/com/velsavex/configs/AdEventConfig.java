package com.velsavex.configs;

/**
 * Keys and values of the ad events sent to the game's IAdListeners.
 */
public class AdEventConfig {
    /**
     * The value sent with key.game_exit_show.
     */
    public static final String game_exit_show = "1";

    public static class key {
        public static final String game_exit_show = "game_exit_show";
    }
}
