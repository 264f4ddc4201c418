/*
 * Single no-argument callback signalling that a snapshot is ready.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnWeatherSnapshotListener {

    fun onSnapshotReady()
}
