package com.almelia.ui

import android.content.Intent
import android.net.Uri
import android.provider.Browser
import com.almelia.R
import unnamed.ContextUtils
import unnamed.TabsIntent
import unnamed.UrlOpener

open class BaseUIActivity : BaseActivity() , UrlOpener {

    /**
     * Built on first use, after the activity exists, since the toolbar color is read through it.
     */
    val customTabsIntent by lazy {
        TabsIntent.Builder().addDefaultShareMenuItem()
            .setToolbarColor(ContextUtils.getColor(this, R.color.primary))
            .setShowTitle(true).build()
    }

    // Tries the custom tab first, then a plain VIEW intent, then the browser tagged with this app's id.
    override fun openUrl(url: String) : Boolean {
        try {
            customTabsIntent.launchUrl(this, Uri.parse(url))
            return true
        }
        catch (t: Throwable){
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // Second attempt is a plain VIEW intent that keeps the custom tab's start animation.
            ContextUtils.startActivity(this, intent, customTabsIntent.startAnimationBundle)
            return true
        }
        catch (t: Throwable){
        }

        return try {
            val intent = Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url))
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            // Last attempt tags the app id so the browser can reuse this app's tab. The method
            // returns false only if all three attempts throw.
            intent.putExtra(
                Browser.EXTRA_APPLICATION_ID,
                packageName
            )
            startActivity(intent)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
