/*
 * Click handler that writes the category panel's key into the shared tab state.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.runtime.MutableState

internal class SelectCategoryAction(private val selectedTab: MutableState<String>) : Function0<Unit> {

    override fun invoke() {
        selectedTab.value = "category"
    }
}
