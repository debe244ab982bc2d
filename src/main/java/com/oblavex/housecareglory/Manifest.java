/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.oblavex.housecareglory;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.oblavex.housecareglory.permission.C2D_MESSAGE";
    }
}
