/*
 * Holds the app-specific C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.lantania.apps.tracker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
                "com.lantania.apps.tracker.permission.C2D_MESSAGE";
    }
}
