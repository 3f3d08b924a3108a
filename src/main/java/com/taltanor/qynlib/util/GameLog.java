/*
 * Holds one shared, mutable log tag string for the library.
 */
package com.taltanor.qynlib.util;

public class GameLog {
    public static String SQLogKey = "SQ_QYN";
}
