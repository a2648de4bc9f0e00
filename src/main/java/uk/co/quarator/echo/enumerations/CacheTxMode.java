/*
 * Maps the config strings "default", "wifi" and "no-cache" to comScore TransmissionMode values for
 * cached data. toString returns the same string that fromString matches, so a value written with
 * toString reads back as the same constant.
 */
package uk.co.quarator.echo.enumerations;

import com.comscore.utils.TransmissionMode;

/**
 * CSStatistics Cached Stream Data transmission settings
 *
 */
public enum CacheTxMode {
    DEFAULT("default", TransmissionMode.DEFAULT), 
    WIFI("wifi", TransmissionMode.WIFIONLY), 
    NOCACHE("no-cache", TransmissionMode.DISABLED);
    
    private final String value;
    private final TransmissionMode csMode;
    
    private CacheTxMode(String value, TransmissionMode csMode) {
       this.value = value;
       this.csMode = csMode;
    }
    
    public TransmissionMode getCSMode() {
        return csMode;
    }
    
    /**
     * Case is ignored, so "WiFi" gives WIFI. Null throws NullPointerException, and an unknown
     * string throws IllegalArgumentException.
     */
    public static CacheTxMode fromString(String text){
        if(text == null){
            throw new NullPointerException("Cannot map null to Enum type.");
        }
        for(CacheTxMode t : CacheTxMode.values()){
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
