package uk.co.quarator.echo;

/**
 * Keys for global configuration options of Echo and its delegates.
 */
public interface EchoConfigKeys extends ComScoreConfigKeys, RumConfigKeys {

    /**
     * Enable debug mode
     *   0 = off, default
     *   1 = on, throw exceptions for bad behaviour
     */
    String      ECHO_DEBUG = "debug";
}
