/*
 * Gson decodes "Y" and "N" by constant name; getBoolean maps null to false.
 */
package com.brareno.core.model;

public enum YN {
    Y, N;

    public static boolean getBoolean(YN yn) {
        return yn == Y;
    }
}
