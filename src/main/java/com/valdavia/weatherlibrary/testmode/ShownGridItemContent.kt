/*
 * Draws one shown-news grid cell: the string at index i, centred, with 4 dp of space below it.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class ShownGridItemContent(private val items: List<String>) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // i stays in bounds because the builder uses this same list's size as the grid's item
        // count.
        val s = items[i]
        Text(
            text = s,
            modifier = Modifier.padding(bottom = 4.dp),
            textAlign = TextAlign.Center
        )
    }
}
