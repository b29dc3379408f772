package com.ixdanix.online.stock;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
