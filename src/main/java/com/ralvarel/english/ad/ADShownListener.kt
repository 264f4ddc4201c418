package com.ralvarel.english.ad

/**
 * AD Shown Listener
 */
interface ADShownListener {
    /**
     * Called once the ad has been shown; implementations receive no details about which ad it was.
     */
    fun onShown()
}
