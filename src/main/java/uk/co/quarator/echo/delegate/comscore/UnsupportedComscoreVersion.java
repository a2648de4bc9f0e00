/*
 * Unchecked, so the delegate's constructor can throw it before any SDK setup when the versions
 * differ.
 */
package uk.co.quarator.echo.delegate.comscore;

/**
 * Thrown when the comScore SDK on the class path is not the version that ComScoreDelegate supports.
 */
public class UnsupportedComscoreVersion extends RuntimeException {

    public UnsupportedComscoreVersion(String message) {
        super(message);
    }
}
