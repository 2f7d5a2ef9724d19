/*
 * Helpers for building parameter maps and lists, plus the TAPSONIC_APP_ID check.
 */
package com.brareno.core.internal.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {
    public static final long TAPSONIC_APP_ID = 1001;

    /** A mutable map of the given keys and values, in pairs. */
    public static Map<String, Object> newMap(Object... keyVals) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Keys are taken at even positions. With an odd count the last key is dropped, e.g.
        // newMap("a", 1, "b") gives {a=1}.
        for (int i = 0; i + 1 < keyVals.length; i += 2) {
            map.put((String) keyVals[i], keyVals[i + 1]);
        }
        return map;
    }

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    /**
     * True only for app id 1001; targetServer does not change the answer.
     */
    public static boolean isTabSonic(String targetServer, long appId) {
        return appId == TAPSONIC_APP_ID;
    }
}
