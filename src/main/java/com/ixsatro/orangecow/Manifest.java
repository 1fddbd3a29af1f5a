/*
 * Groups three custom permission name strings, for download-manager access, advanced access and
 * completion broadcasts, as constants so code can refer to them instead of repeating literals.
 */
package com.ixsatro.orangecow;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String ACCESS_DOWNLOAD_MANAGER="com.orangecow.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final java.lang.String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.orangecow.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final java.lang.String SEND_DOWNLOAD_COMPLETED_INTENTS="com.orangecow.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
