/*
 * Both hosts come from the stock.host system property, with one shared fallback.
 */
package com.zentavan.soft.stock.util;

public class Constants {

    public static String server1 = System.getProperty("stock.host", "203.0.113.10");
    public static String quantizingServer = System.getProperty("stock.host", "203.0.113.10"); 
}
