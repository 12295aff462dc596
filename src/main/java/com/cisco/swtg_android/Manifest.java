/*
 * Constant holder for permission name strings, nested under a permission class.
 */
package com.cisco.swtg_android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cisco.swtg_android.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
