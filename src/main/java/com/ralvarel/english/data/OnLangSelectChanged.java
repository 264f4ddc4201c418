/*
 * Single-method callback with the chosen language's type code and its data.
 */
package com.ralvarel.english.data;

/**
 * Told which language was picked from LangManager.showLangList.
 */
public interface OnLangSelectChanged {
    void onChanged(int langType, LangData data);
}
