/*
 * Subclasses that keep the super.onCreate call get Analytics initialised with the activity right
 * after AppCompatActivity's own setup, before their own code runs.
 */
package com.lantatix.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lantatix.fineadscreensdk.util.Analytics

/**
 * Base of the app's splash screens: a plain AppCompatActivity that subclasses build on. It starts
 * the analytics the app's screens log to (Analytics drops events until it is initialised).
 */
open class FineCommonSplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.initialize(this)
    }
}
