/*
 * showShare shares the text of getMessage with the app name as its title; getMessage fills
 * share_app_message with a store URI built from this package name.
 */
package weather.forecast.rain.radar

import android.content.Context
import com.lantatix.fineadscreensdk.external.ExtShareAdapter

/**
 * 친구에게 앱 알려주기 (manifest meta-data "ShareAppAdapter").
 */
class AppShareAdapter(private val context: Context) : ExtShareAdapter() {
    override fun showShare() {
        showShare(context, context.getString(R.string.app_name), message)
    }

    override fun getMessage(): String =
        context.getString(R.string.share_app_message, "market://details?id=" + context.packageName)
}
