package uk.co.quarator.echo.enumerations;

/**
 * Enum to represent different Audio/Video content types
 */
public enum AVType {
    AUDIO("audio"), VIDEO("video");

    private final String stringValue;

    private AVType(String s) {
        stringValue = s;
    }

    /**
     * Returns the lowercase text, so VIDEO gives "video", not the constant name.
     */
    public String toString() {
        return stringValue;
    }
}
