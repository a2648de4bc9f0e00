/*
 * Analytics.send checks only NEVER; the other values log alike.
 */
package com.comscore.utils;

/**
 * Stand-in for comScore's old Android SDK (served by no registry): when measurements may be sent.
 */
public enum TransmissionMode {
    DEFAULT, WIFIONLY, NEVER, DISABLED
}
