package com.velsavex.sdk;

/**
 * Implemented by the game and handed to the channel adapter at init.
 */
public interface IShareListeners {
}
