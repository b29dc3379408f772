package com.zentavan.soft.stock.util;

/** The app's protocol byte helpers: the same as the quote SDK's. */
public class Tools extends com.stock.sdk.util.Tools {
}
