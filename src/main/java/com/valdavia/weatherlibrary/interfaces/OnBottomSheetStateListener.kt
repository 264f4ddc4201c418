/*
 * Single no-argument callback signalling that a hidden state was reached.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnBottomSheetStateListener {

    fun onStateHidden()
}
