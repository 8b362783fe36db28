/*
 * Holds permission and permission-group name strings as constants for code to reference.
 */
package com.rentevo.ast.global;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.rentevo.ast.global.permission.C2D_MESSAGE";
    }
    public static final class permission_group {
        public static final String NETWORK="android.permission-group.NETWORK";
    }
}
