/*
 * Holds the custom permission name string, nested under a permission class.
 */
package com.fenrotro.jalnetec;

public final class Manifest {
	 public static final class permission {
	        public static final String C2D_MESSAGE = "com.fenrotro.jalnetec.permission.C2D_MESSAGE";
	    }
}
