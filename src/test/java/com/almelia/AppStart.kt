package com.almelia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File

/**
 * The app as its users start it, with Robolectric as the host: the stub server runs, the
 * server-URL setting points at it before the App starts, the launcher activity is started from
 * the launcher's intent, and each screen shown is written as a PNG to target/screens/.
 */
object AppStart {
    val server: StubServer by lazy {
        StubServer(0, File(System.getProperty("basedir") ?: ".", "stubs/server/tariffs.json").path).start()
            .also { println("Start: stub server at ${it.baseUrl()}") }
    }

    private val screens = File(System.getProperty("basedir") ?: ".", "target/screens").apply { mkdirs() }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Starts the launcher activity as the launcher does. */
    fun launch(): ActivityController<Activity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("Start: launcher intent -> ${intent.component?.className}")
        return start(intent)
    }

    /** Starts the activity of an intent the app sent, and lets its first work run. */
    fun start(intent: Intent): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }

    /** Writes what the activity shows to target/screens/<name>.png. */
    fun screenshot(activity: Activity, name: String) {
        val file = draw(activity.window.decorView, name)
        println("Start: ${activity.javaClass.simpleName} shown, screen written to $file")
    }

    /** Writes what [view] shows, as laid out, to target/screens/<name>.png. */
    fun draw(view: View, name: String): File {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(screens, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}

/** The app of the start: App itself, with the server-URL setting pointed at the stub server first. */
open class StartApp : App() {
    open val serverUrl get() = AppStart.server.baseUrl()

    override fun onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("ugY345", serverUrl).commit()
        super.onCreate()
    }
}
