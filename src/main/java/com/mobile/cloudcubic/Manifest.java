/*
 * Holds the app's custom push permission names as string constants, each prefixed with the package
 * name.
 */
package com.mobile.cloudcubic;

public final class Manifest {
    public static final class permission {
        public static final String PUSH_PROVIDER="com.mobile.cloudcubic.permission.PUSH_PROVIDER";
        public static final String PROCESS_PUSH_MSG="com.mobile.cloudcubic.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_WRITE_PROVIDER="com.mobile.cloudcubic.permission.PUSH_WRITE_PROVIDER";
    }
}
