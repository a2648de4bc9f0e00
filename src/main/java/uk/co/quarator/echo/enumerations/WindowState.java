/*
 * Lists the player window states; toString gives the text sent as the window_state label, so
 * FULL_SCREEN goes out as "full-screen".
 */
package uk.co.quarator.echo.enumerations;

/**
 * Enum to represent the window state of the player
 */
public enum WindowState {
    NORMAL("normal"), MINIMISED("minimised"), MAXIMISED("maximised"), FULL_SCREEN("full-screen");

    private final String stringValue;

    private WindowState(String s) {
        stringValue = s;
    }

    public String toString() {
        return stringValue;
    }
}
