/*
 * PatternLockView calls onStarted on touch down, onProgress after each added dot, onComplete on
 * lift with dots, and onCleared from clearPattern.
 */
package com.lantatix.fineadscreensdk.view.patternlockview.listener;

import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;

import java.util.List;

/**
 * Drawing events of a PatternLockView.
 */
public interface PatternLockViewListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
