/*
 * Fills a lazy grid with one centred text cell for each string in list, for the shown-news ids.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.foundation.lazy.grid.LazyGridScope

internal class ShownNewsGridBuilder(private val list: List<String>) : Function1<LazyGridScope, Unit> {

    override fun invoke(lazyGridScope: LazyGridScope) {
        val nullKeyFunction = ShownNullKeyFunction
        // With key null the cells are keyed by position, and every content type is null because
        // the accessor wraps ShownNullKeyFunction.
        lazyGridScope.items(
            count = list.size,
            key = null,
            contentType = ShownItemAccessor(nullKeyFunction, list),
            itemContent = { ShownGridItemContent(list).invoke(this, it) }
        )
    }
}
