package com.velsavex.statistics.model;

/**
 * The id of an event: its arguments joined by "_".
 */
public class EventKey {
    public static String getEventKey(Object... parts) {
        StringBuilder key = new StringBuilder();
        for (Object part : parts) {
            // The separator goes only between parts: ("a", 3) gives "a_3", a single part has no
            // "_", and no parts give "".
            if (key.length() > 0) {
                key.append('_');
            }
            key.append(part);
        }
        return key.toString();
    }
}
