// Stand-in for Google Play services' GooglePlayServicesRepairableException: the type the app
// catches for Play services that the user could repair. The stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
