package com.huawei.colorband.af500;

/**
 * The permission string is the package name followed by ".permission.MAPS_RECEIVE".
 */
public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        /**
         * Permission the application declares to receive map data.
         */
        public static final String MAPS_RECEIVE = "com.huawei.colorband.af500.permission.MAPS_RECEIVE";

    }
}
