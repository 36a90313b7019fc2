package com.velsavex.sdk;

/**
 * Receives the real-name details that the game submits through SdkBridge.postRealNameAuth.
 */
public interface RealNameAuthListenersInfterface {
    /**
     * The identity number comes first, then the name.
     */
    void doPost(String identityNo, String name);
}
