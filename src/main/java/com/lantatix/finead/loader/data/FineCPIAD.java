/*
 * Gson model of one entry in the CPI answer's ads list, so field names must match the JSON keys.
 * exposureType is read against whether appPackageName is installed, and sendExposure records that
 * exposureUrl has already been reported.
 */
package com.lantatix.finead.loader.data;

/**
 * One cross-promotion ad of the CPI server's answer.
 */
public class FineCPIAD {
    /** 2: shown only when the app is installed, 3: always, else only when it is not installed. */
    private int exposureType;
    private String appPackageName;
    private String iconUrl;
    private String adTitle;
    private String adLinkUrl;
    private String exposureUrl;
    /** Whether the exposure was already reported (not part of the answer). */
    private transient boolean sendExposure;

    public int getExposureType() {
        return exposureType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public boolean isSendExposure() {
        return sendExposure;
    }

    public void setSendExposure() {
        // The flag can only be set, never cleared.
        sendExposure = true;
    }
}
