/*
 * Click handler that writes the personalized panel's key into the shared tab state.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.runtime.MutableState

internal class SelectPersonalizedAction(private val selectedTab: MutableState<String>) : Function0<Unit> {

    override fun invoke() {
        selectedTab.value = "personalized"
    }
}
