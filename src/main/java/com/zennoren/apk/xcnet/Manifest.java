/*
 * Holds the custom permission string constant that the JPush integration requires.
 */
package com.zennoren.apk.xcnet;

public final class Manifest {
  public static final class permission {
    /** Permission required for JPush. */
    public static final String JPUSH_MESSAGE="com.zennoren.apk.xcnet.permission.JPUSH_MESSAGE";
  }
}
