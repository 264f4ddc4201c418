/*
 * Fills a lazy grid with one centred text cell for each string in items, for the clicked-news ids.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.foundation.lazy.grid.LazyGridScope

internal class ClickedNewsGridBuilder(private val items: List<String>) : Function1<LazyGridScope, Unit> {

    override fun invoke(lazyGridScope: LazyGridScope) {
        // With key null the cells are keyed by position, and every content type is null because
        // the accessor wraps ClickedNullKeyFunction.
        lazyGridScope.items(
            count = items.size,
            key = null,
            contentType = ClickedItemAccessor(
                ClickedNullKeyFunction,
                items
            ),
            itemContent = { ClickedGridItemContent(items).invoke(this, it) }
        )
    }
}
