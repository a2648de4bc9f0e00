/*
 * Maps the config strings "default", "wifi" and "never" to comScore TransmissionMode values for
 * live data. fromString accepts exactly what toString writes, and case is ignored.
 */
package uk.co.quarator.echo.enumerations;

import com.comscore.utils.TransmissionMode;

/**
 * CSStatistics ComScore Live Stream Data transmission settings
 *
 */
public enum LiveTXMode {
    DEFAULT("default", TransmissionMode.DEFAULT), 
    WIFI("wifi", TransmissionMode.WIFIONLY), 
    NEVER("never", TransmissionMode.NEVER);
    
    private final String value;
    private final TransmissionMode csMode;
    
    private LiveTXMode(String value, TransmissionMode csMode) {
       this.value = value;
       this.csMode = csMode;
    }
    
    public TransmissionMode getCSMode() {
        return csMode;
    }
    
    /**
     * "NEVER" gives NEVER. Null throws NullPointerException, and a string matching no constant
     * throws IllegalArgumentException.
     */
    public static LiveTXMode fromString(String text){
        if(text == null){
            throw new NullPointerException("Cannot map null to Enum type.");
        }
        for(LiveTXMode t : LiveTXMode.values()){
            if(text.equalsIgnoreCase(t.value)){
                return t;
            }
        }
        throw new IllegalArgumentException("Provided string does not map to enum type.");
    }
    
    @Override
    public String toString() {
        return this.value;
    }
}
