package com.velsavex.statistics.model;

/** The advertiser's id info; nothing fills it yet. */
public class AdvertiserInfo {
}
