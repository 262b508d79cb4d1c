/*
 * Declares string names of the app's two custom permissions for code use.
 */
package com.bellalor;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.bellalor.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.bellalor.permission.MAPS_RECEIVE";
  }
}
