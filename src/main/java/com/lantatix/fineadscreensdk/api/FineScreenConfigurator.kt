/*
 * Serves as the abstract base for an app's screen configuration, and the app names the concrete
 * subclass in its manifest meta-data, where the static factory creates it by reflection.
 * Construction fetches the billing manager and, on a background thread, checks whether the
 * "<package>.full" in-app product is owned, stores that flag through PAPI and then calls
 * notifyPurchase on the main thread. purchase() starts the buy flow, and a successful purchase
 * ends in the same notifyPurchase, which runs the overridable hook and then the registered
 * callback. normalSettingItem builds three settings entries on first read and caches them.
 * Subclasses override the URL, header-item and onboarding-view members.
 */
package com.lantatix.fineadscreensdk.api

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lantatix.fineadscreensdk.external.ExtShareAdapter
import com.lantatix.fineadscreensdk.util.Analytics
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.finebillingsdk.BillingManager
import com.lantatix.util.LogUtil
import com.ralvarel.english.view.DialogFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * FirstScreen 의 환경 설정 정보
 */
abstract class FineScreenConfigurator(context: Context) {
    companion object {
        @JvmStatic
        fun getConfigurator(context: Context): FineScreenConfigurator? {
            // Stays null when any step fails: a missing meta-data bundle or key (the !! throws),
            // an unknown class, no constructor taking a Context, or a class that isn't a
            // FineScreenConfigurator. Every such exception is caught and printed.
            var finescreenConfigurator: FineScreenConfigurator? = null
            try {
                val info: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                var className = info.metaData.getString("FineScreenConfigurator")!!
                // A leading dot makes the name relative to the app package, so ".MyConfig" in
                // package "com.example.app" becomes "com.example.app.MyConfig".
                if (className.startsWith(".")) {
                    className = context.packageName + className
                }
                // The subclass must expose a public constructor that takes exactly one Context.
                val constroctor = Class.forName(className).getConstructor(Context::class.java)
                finescreenConfigurator = constroctor.newInstance(context) as FineScreenConfigurator
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return finescreenConfigurator
        }
        val TAG: String = FineScreenConfigurator::class.java.simpleName
    }

    @JvmField
    protected var mContext: Context = context
    private var mShareAppAdapter: ExtShareAdapter? = null
    private val resourceLoader: ResourceLoader = ResourceLoader.createInstance(context)

    /**
     * Stays null until normalSettingItem first builds it, and any later non-null value is returned
     * unchanged.
     */
    private var mCustomNormalSetting: ArrayList<CustomSettingItem>? = null

    var mBillingManager: BillingManager? = null;

    /**
     * Only one callback is held, so setting a new one replaces the previous one.
     */
    private var mFullversionCallback: FullversionCallback?=null

    open interface FullversionCallback {
        fun onPurchase()
    }

    fun setOnFullversionCallback(callback: FullversionCallback?)
    {
        mFullversionCallback=callback
    }

    /**
     * Errors here are only logged, so the object is still constructed even if billing setup or the
     * purchase query fails.
     */
    init {
        try {
            initBilling()
            checkFullVersion()
        }catch (e:Exception)
        {
            LogUtil.printStackTrace(e)
        }
    }


    // 인앱 구매 내역을 조회하여 전체 버전 여부를 갱신한다.
    private fun checkFullVersion()
    {

        // Runs the purchase query on the IO dispatcher, so the constructor returns before the
        // result is known.
        CoroutineScope(Dispatchers.IO).launch {
            // The product id is the package name plus ".full", so "com.example.app" checks
            // "com.example.app.full".
            val fullVersionKey = mContext.packageName + ".full"
            val list = listOf(fullVersionKey)
            val purchaseList =
                BillingManager.getInstance(mContext)
                    .checkPurchaseList("inapp", list)
            // Only the entry for the full-version key is handled. Its value, true or false, is
            // written to PAPI, and notifyPurchase runs in both cases.
            for ((key, value) in purchaseList) {
                when (key) {
                    fullVersionKey -> {
                        PAPI.getInstance(mContext).setFullVersion(value)
                        // Switches to Main so that the subclass hook and the callback always run
                        // on the main thread.
                        withContext(Dispatchers.Main)
                        {
                            notifyPurchase()
                        }

                    }
                }
            }

        }
    }

    private fun initBilling() {
        mBillingManager = BillingManager.getInstance(mContext)
    }


    /**
     * Does nothing when the billing manager is null or the context is not an Activity.
     */
    fun purchase()
    {
        if(mBillingManager!=null)
        {
            if(mContext is Activity) {
                    mBillingManager?.purchaseFullVersion(mContext as Activity, object :
                        BillingManager.BillingListener {
                        // Any other response code, or a null result, shows the cancellation toast
                        // and leaves the full-version flag unchanged.
                        override fun onPurchasesUpdated(billingResult: BillingResult?, purchase: Purchase?) {
                            // 0: 구매 성공, 7: 이미 보유한 상품
                            if((billingResult!=null && billingResult.getResponseCode() == 0) ||
                                (billingResult!=null && billingResult.getResponseCode() == 7)) {
                                Toast.makeText(
                                    mContext,
                                    ResourceLoader.createInstance(mContext)
                                        .getString("fassdk_str_thankyou_purhase"),
                                    Toast.LENGTH_LONG
                                ).show()

                                // Stores the flag before notifying, so that listeners reading the
                                // full-version state see the new value.
                                PAPI.getInstance(mContext).setFullVersion(true)
                                notifyPurchase()
                            } else {
                                Toast.makeText(
                                    mContext,
                                    ResourceLoader.createInstance(mContext)
                                        .getString("fassdk_str_cancled_inapp"),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    })
                }
        }
    }

    /**
     * Calls the subclass hook first and the registered callback second.
     */
    fun notifyPurchase()
    {
        onPurachseFullversion()
        mFullversionCallback?.onPurchase()

    }

    /**
     * No-op by default; override to react when the full version becomes active.
     */
    open fun onPurachseFullversion()
    {
    }


    // 개인정보 처리방침 URL을 가져온다.
    val privatePolicyUrl: String?
        get() = null

    // 마켓 URL 을 가져온다.
    open val marketUrl: String?
        get() = null


    // 머리부분에 표시할 설정 아이템을 가져온다.
    open val headerSettingItem: List<CustomSettingItem>?
        get() {
            return null
        }

    // Normal 설정 부분에 표시할 설정 아이템을 가져온다.
    val normalSettingItem: List<CustomSettingItem>?
        get() {
        // Builds the list only while it is null. If getShareAdapter throws, the result stays null
        // and the next read tries again. If an item fails later, the items already added are kept
        // and the list is not rebuilt.
        if (mCustomNormalSetting == null) {
            try{
                mShareAppAdapter = ExtShareAdapter.getShareAdapter(mContext)

                // 응원하기, 문제및 개선사항 보내기, 친구에게 앱 알려주기
                mCustomNormalSetting = ArrayList()
                // The items are added in this fixed order: evaluation, opinion, share.
                val evaluationItem = CustomSettingItem(
                    resourceLoader.getString("fassdk_str_evaluation"),
                    null,
                    resourceLoader.drawable.get("libkbd_set_cheering"),
                    { // 응원하기
                        val evaluationDialog = DialogFactory.getEvaluationDialog(mContext)
                        evaluationDialog?.show()
                        val param = JSONObject()
                        // Each click logs SETTINGS_MENU_CLICK with a "menu" field naming the
                        // entry.
                        param.put("menu","응원하기")
                        Analytics.logEvent("SETTINGS_MENU_CLICK", param)
                    },
                    null,
                    false
                )
                mCustomNormalSetting!!.add(evaluationItem)
                val opinionItem = CustomSettingItem(
                    resourceLoader.getString("fassdk_set_opinion"),
                    null,
                    resourceLoader.drawable.get("libkbd_set_mail"),
                    {  // 문제및 개선사항 보내기
                        val opinionDialog = DialogFactory.showOpinionDialog(mContext)
                        opinionDialog?.show()
                        val param = JSONObject()
                        param.put("menu","문제 및 개선사항 보내기")
                        Analytics.logEvent("SETTINGS_MENU_CLICK", param)
                    },
                    null,
                    false
                )
                mCustomNormalSetting!!.add(opinionItem)
                val shareItem = CustomSettingItem(
                    resourceLoader.getString("fassdk_str_share_app_friend"),
                    null,
                    resourceLoader.drawable.get("libkbd_set_share"),
                    { // 친구에게 앱 알려주기
                        // Share is skipped when no adapter was obtained, but the analytics event
                        // is still logged.
                        if (mShareAppAdapter != null) mShareAppAdapter!!.showShare()
                        val param = JSONObject()
                        param.put("menu","친구에게 앱 알려주기")
                        Analytics.logEvent("SETTINGS_MENU_CLICK", param)
                    },
                    null,
                    false
                )
                mCustomNormalSetting!!.add(shareItem)

            } catch ( e:Exception)
            {
                e.printStackTrace()
            }
        }
        return mCustomNormalSetting
    }

    // 온보딩 화면에서 표시할 뷰에 대한 설정
    open fun getOnboardingView(onClickListener: View.OnClickListener): View? {
        // The default gives no onboarding view. Overrides receive the listener to attach to their
        // own view.
        return null
    }

}
