/*
 * Carries one flag, supportDarkMode, which is true unless a subclass changes the protected field.
 */
package com.lantatix.finead.view.style;

/**
 * The look of a native ad. With dark-mode support the layouts' own (day/night) colours are kept.
 */
public class FineADNativeStyle {
    protected boolean supportDarkMode = true;

    public boolean isSupportDarkMode() {
        return supportDarkMode;
    }
}
