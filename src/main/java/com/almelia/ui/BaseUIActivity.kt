package com.almelia.ui

import android.content.Intent
import android.net.Uri
import android.provider.Browser
import unnamed.UrlOpener

open class BaseUIActivity : BaseActivity() , UrlOpener {

    // Tries a plain VIEW intent, then the browser tagged with this app's id.
    override fun openUrl(url: String) : Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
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
            // returns false only if both attempts throw.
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
