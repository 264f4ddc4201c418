/*
 * Adds two public fields to AppCompatActivity. onCreate fills resourceLoader right after the
 * framework's own onCreate; permissionChecker is not assigned here.
 */
package com.lantatix.fineadscreensdk.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Base of the SDK's AppCompat screens. The resource loader is ready as soon as super.onCreate
 * returns, so subclasses can look up styles and layouts by name right after it.
 */
public class BaseActivity2 extends AppCompatActivity {

    public ResourceLoader resourceLoader;
    public PermissionChecker permissionChecker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceLoader = ResourceLoader.createInstance(this);
    }
}
