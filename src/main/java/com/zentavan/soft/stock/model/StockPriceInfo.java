/*
 * Declares an empty class with no fields or methods.
 */
package com.zentavan.soft.stock.model;

public class StockPriceInfo {
}
