package com.velsavex.statistics.params.base;

import java.util.Map;

/**
 * Adds its parameters to a request's map and returns the map.
 */
public interface ParamProvider {
    /**
     * The providers here change the given map in place and return that same map.
     */
    Map<String, Object> apply(Map<String, Object> data);
}
