package com.lantatix.finechubsdk.view;

/**
 * It has one abstract method, so a lambda can implement it.
 */
public interface CHubLayout$OnContentsHubOpenListener {
    void onOpen(boolean isOpen);
}
