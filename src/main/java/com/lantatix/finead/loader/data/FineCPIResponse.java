/*
 * Gson model of the CPI answer. ads stays an empty list when the key is missing, and maxAgeSec
 * stays 0.
 */
package com.lantatix.finead.loader.data;

import java.util.ArrayList;

/**
 * The CPI server's answer: the ads and how long (seconds) they may be kept.
 */
public class FineCPIResponse {
    public ArrayList<FineCPIAD> ads = new ArrayList<>();
    public long maxAgeSec;
}
