/*
 * Immutable error passed to FineADListener.onADFailed. The code is one of the constants here,
 * FineADManager.ERROR_NO_VIEW, or whatever code the last platform loader reported, so codes from
 * these different sources share one number space.
 */
package com.lantatix.finead.data;

/**
 * Why an ad could not be loaded or shown: the failure code a loader reported and its message.
 */
public class FineADError {
    /** No ad configuration for the placement (no platform to try). */
    public static final int ERROR_NO_PLACEMENT = 100;
    /** The ad configuration could not be loaded. */
    public static final int ERROR_NO_CONFIG = 101;

    private final int errorCode;
    private final String errorMessage;

    public FineADError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, new FineADError(101, "no ad configuration") prints as "FineADError(101, no
        // ad configuration)".
        return "FineADError(" + errorCode + ", " + errorMessage + ")";
    }
}
