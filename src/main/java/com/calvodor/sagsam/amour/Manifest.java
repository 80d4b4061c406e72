/*
 * Holds the custom permission string used for GCM message registration.
 */
package com.calvodor.sagsam.amour;

public final class Manifest {
    public static final class permission {
        //GCM REGISTRATION
        public static final String C2D_MESSAGE= "com.calvodor.sagsam.amour.permission.C2D_MESSAGE";
    }
}
