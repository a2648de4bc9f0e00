/*
 * String keys for ComScore settings in a configuration map; EchoConfigKeys extends this interface,
 * so the same constants are also reachable through it.
 */
package uk.co.quarator.echo;

public interface ComScoreConfigKeys {
    String      CS_CACHE_TX_MODE = "comscore.cache_tx";
    String      CS_KEEP_ALIVE = "comscore.keepalive";
    String      CS_LIVE_TX_MODE = "comscore.live_tx";
    String      CS_SITE = "comscore.site";
    String      CS_URL = "comscore.url";
    String      CS_CLIENT_ID = "comscore.client_id";
    String      CS_PUBLISHER_SECRET = "comscore.publisher_secret";
}
