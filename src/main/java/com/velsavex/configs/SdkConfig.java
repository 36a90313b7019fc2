package com.velsavex.configs;

/**
 * The channel's settings; adName is the tag of the channel's log lines.
 */
public class SdkConfig {
    /**
     * Shared through JNIHelper.getSdkConfig; JNIHelper logs under this tag.
     */
    public String adName = "LdAd";
}
