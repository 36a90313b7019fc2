/*
 * Stand-in for the LT channel platform (an ad, billing and sign-in service that cannot be had
 * here): the members that LdAd calls, and nothing more. It keeps the listeners it is given and
 * reports nothing by itself: no ad result and no payment unless a test delivers one.
 */
package com.lt.sdk.base.model;

public class AdParams {
    private final AdType type;
    private final boolean reward;

    public AdParams(AdType type, boolean reward) {
        this.type = type;
        this.reward = reward;
    }

    public AdType getType() {
        return type;
    }

    public boolean isReward() {
        return reward;
    }
}
