/*
 * Callback interface with one no-argument method for an ad-click notification.
 */
package com.ralvarel.english.ad;

public interface ADClickListener { public void onADClick(); }
