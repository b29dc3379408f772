package com.stock.sdk.model;

/**
 * 从服务器接收到的Stock Rank数据
 * 
 */
public class StockPriceInfo {

}
