/*
 * Holds permission name strings as constants so code refers to them without repeating the
 * literals.
 */
package com.tordatia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tordatia.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.im.permission.MIPUSH_RECEIVE";
    }
}
