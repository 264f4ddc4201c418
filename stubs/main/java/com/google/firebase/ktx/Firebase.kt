/*
 * Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx), which cannot be had here:
 * the receiver object of the Firebase Kotlin extensions the app uses.
 */
package com.google.firebase.ktx

object Firebase
