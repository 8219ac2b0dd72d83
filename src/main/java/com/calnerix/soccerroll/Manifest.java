/*
 * Holds the app's custom permission name as a string constant.
 */
package com.calnerix.soccerroll;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.calnerix.soccerroll.permission.JPUSH_MESSAGE";
    }
}
