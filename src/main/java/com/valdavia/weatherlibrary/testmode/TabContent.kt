/*
 * Composable wrapper that draws the given activity's tab screen by calling its SetTab.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.runtime.Composable

internal class TabContent(private val activity: TestModeActivity) {

    @Composable
    operator fun invoke() {
        activity.SetTab()
    }
}
