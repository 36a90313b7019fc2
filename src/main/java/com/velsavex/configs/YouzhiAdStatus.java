/*
 * Ad statuses the game reports; JNIHelper.eventAd maps each one to AdStatus by its constant name.
 */
package com.velsavex.configs;

public enum YouzhiAdStatus {
    AD_ID_REQUEST
}
