package com.lantatix.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's splash screens: a plain AppCompatActivity that subclasses build on.
 */
open class FineCommonSplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
