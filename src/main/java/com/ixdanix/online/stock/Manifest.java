/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.ixdanix.online.stock;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixdanix.online.stock.permission.JPUSH_MESSAGE";
  }
}
