/*
 * Stand-in for the in-house billing SDK over Google Play Billing: there is no Play store here, so
 * it never charges and answers "not purchased" for every product. Only a test's own call to
 * setPurchasedForTest may mark a product purchased.
 */
package com.lantatix.finebillingsdk

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * getInstance hands out one shared instance per process. The constructor only reads the package
 * name.
 */
class BillingManager private constructor(context: Context) {

    interface BillingListener {
        fun onPurchasesUpdated(billingResult: BillingResult?, purchase: Purchase?)
    }

    private val packageName: String = context.packageName

    /** Purchase state of each product id asked for: false unless a test set it. */
    fun checkPurchaseList(type: String, productIds: List<String>): Map<String, Boolean> {
        val result = LinkedHashMap<String, Boolean>()
        // The LinkedHashMap keeps the request order. A repeated id gives one entry, and an empty
        // list gives an empty map. The type argument plays no part.
        for (id in productIds) result[id] = purchasedForTest.contains(id)
        return result
    }

    /** The purchase flow ends at once: "user canceled", or "already owned" for a test-set product. */
    fun purchaseFullVersion(activity: Activity, listener: BillingListener?) {
        // The full-version product id is the package name plus ".full". Only a test entry with
        // that id changes the answer.
        val owned = purchasedForTest.contains("$packageName.full")
        val code = if (owned) BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        else BillingClient.BillingResponseCode.USER_CANCELED
        val billingResult = BillingResult.newBuilder().setResponseCode(code).build()
        // The listener gets the result on the UI thread with no Purchase. runOnUiThread runs it at
        // once when the caller is already on that thread.
        activity.runOnUiThread { listener?.onPurchasesUpdated(billingResult, null) }
    }

    companion object {
        private var instance: BillingManager? = null
        /**
         * Shared by every instance and kept for the life of the process.
         */
        private val purchasedForTest = HashSet<String>()

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BillingManager {
            // Keeps the application context when there is one, so a passed Activity is not held.
            if (instance == null) instance = BillingManager(context.applicationContext ?: context)
            return instance!!
        }

        /** For tests only: marks a product id purchased (or not). */
        @JvmStatic
        @Synchronized
        fun setPurchasedForTest(productId: String, purchased: Boolean) {
            if (purchased) purchasedForTest.add(productId) else purchasedForTest.remove(productId)
        }
    }
}
