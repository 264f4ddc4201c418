/*
 * On a successful request, calls the personalized-news helper and then reloads the category click
 * items into the Compose state that GetCategoryInfo reads.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.runtime.MutableState
import com.lantatix.finechubsdk.data.CategoryClickItem
import com.lantatix.finechubsdk.interfaces.OnCHubResponseListener
import com.lantatix.finechubsdk.util.PersonalizedNewsHelper

class NewsResponseListener(
    private val activity: TestModeActivity,
    private val categoryItems: MutableState<ArrayList<CategoryClickItem>>
) : OnCHubResponseListener {

    override fun onSuccess() {
        PersonalizedNewsHelper.getPersonalizedNews(activity)
        // This runs after the helper call, so the re-read reflects whatever that call has changed
        // by then; a new, unequal value recomposes the category panel.
        categoryItems.value = activity.dbManager.getCategoryClickItems()
    }

    override fun onFailure() {}

}
