package com.prinodex;

/**
 * Holds the camera permission name as a string for permission checks and requests.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Required to be able to access the camera device.
     */
    public static final java.lang.String CAMERA="android.permission.CAMERA";
  }
}
