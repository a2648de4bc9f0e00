package uk.co.quarator.echo;

/**
 * EchoConfigKeys extends this interface, so RUM_URL is reachable through it too.
 */
public interface RumConfigKeys {
    /**
     * URL to connect to
     */
    public static final String      RUM_URL = "rum.url";
}
