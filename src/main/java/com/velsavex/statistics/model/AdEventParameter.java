package com.velsavex.statistics.model;

/** Extra parameters of an ad event; no event carries any yet. */
public class AdEventParameter {
}
