/*
 * Ad types the game reports; JNIHelper.eventAd maps each one to AdType by its constant name.
 */
package com.velsavex.configs;

public enum YouZhiAdType {
    REWARD_VIDEO
}
