/*
 * Names the kind of measured application; toString gives the app_type label text, so MOBILE_APP
 * goes out as "mobile-app".
 */
package uk.co.quarator.echo.enumerations;

/**
 * Enum to represent the kind of application that is measured
 */
public enum ApplicationType {
    MOBILE_APP("mobile-app");

    private final String stringValue;

    private ApplicationType(String s) {
        stringValue = s;
    }

    public String toString() {
        return stringValue;
    }
}
