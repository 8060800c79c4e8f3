/*
 * Exposes custom permission names as string constants, nested under a permission class.
 */
package com.drarotra.moviez;

public final class Manifest {
    public static final class permission {
        /**
         * Each value is the package name, then ".permission.", then the constant's own name.
         */
        public static final java.lang.String C2D_MESSAGE = "com.drarotra.moviez.permission.C2D_MESSAGE";
        public static final java.lang.String RECEIVE_ADM_MESSAGE = "com.drarotra.moviez.permission.RECEIVE_ADM_MESSAGE";
    }
}
