/*
 * Holds a single permission name string under a nested permission class.
 */
package com.fy.EmployeeEnd;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fy.EmployeeEnd.permission.JPUSH_MESSAGE";
    }

}
