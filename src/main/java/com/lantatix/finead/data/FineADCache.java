/*
 * Immutable holder that pairs a cache key with its stored response text and an absolute expiry
 * time. Nothing here checks expiry, so readers compare getExpireTime with the current time
 * themselves.
 */
package com.lantatix.finead.data;

/**
 * One cached ad response: its value and the time (millis) it expires at.
 */
public class FineADCache {
    private final String key;
    private final String value;
    private final long expireTime;

    public FineADCache(String key, String value, long expireTime) {
        this.key = key;
        this.value = value;
        this.expireTime = expireTime;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
