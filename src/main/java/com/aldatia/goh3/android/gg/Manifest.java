/*
 * Holds the package's custom permission name as a string constant.
 */
package com.aldatia.goh3.android.gg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.aldatia.goh3.android.gg.permission.C2D_MESSAGE";
    }
}
