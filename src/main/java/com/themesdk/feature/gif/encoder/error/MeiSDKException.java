/*
 * Checked exception that carries a message and, through the second constructor, the failure that
 * caused it.
 */
package com.themesdk.feature.gif.encoder.error;

/**
 * Failure of the GIF encoder.
 */
public class MeiSDKException extends Exception {
    public MeiSDKException(String message) {
        super(message);
    }

    public MeiSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
