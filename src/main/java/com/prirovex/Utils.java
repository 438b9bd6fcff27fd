package com.prirovex;

/**
 * Splits a count into clock fields for the HUD.
 */
public class Utils {

    /**
     * Whole minutes in the given seconds.
     */
    public static int getMinutes(int seconds) {
        return seconds / 60;
    }

    /**
     * What is left of n over whole sixties: the seconds of a minute, or the ticks of a second.
     */
    public static int getSeconds(int n) {
        return n % 60;
    }
}
