package uk.co.quarator.echo;

/**
 * Hold all of the internal label keys used by Echo
 */
interface EchoLabelKeys {

    /**
     * The measurement library name ("echo_android")
     */
    String MEASUREMENT_LIB_NAME = "ml_name";

    /**
     * The measurement library version.
     */
    String MEASUREMENT_LIB_VERSION = "ml_version";

    /**
     * The Echo event name
     */
    String ECHO_EVENT_NAME = "echo_event";
}
