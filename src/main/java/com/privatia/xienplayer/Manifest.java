/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code.
 */
package com.privatia.xienplayer;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.privatia.xienplayer.permission.C2D_MESSAGE";
  }
}
