package com.almelia.ui.main

import android.os.Looper
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.almelia.AppStart
import com.almelia.calls_receiver.Calls
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The main screen of the start for its jobs, a user registered (Calls.register) first. */
object Jobs {
    /** MainActivity from the launcher, its start work done. */
    fun launch(): ActivityController<MainActivity> {
        @Suppress("UNCHECKED_CAST")
        val controller = AppStart.launch() as ActivityController<MainActivity>
        idle(1000)
        // The notification permission asked at start is left unanswered.
        shadowOf(controller.get()).clearNextStartedActivities()
        return controller
    }

    /** Lets the main looper run for [ms] of its clock, with the IO threads working meanwhile. */
    fun idle(ms: Long = 500) {
        repeat((ms / 50).toInt()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Runs the app until [done] holds (at most about half a minute: the machine may be busy). */
    fun waitUntil(done: () -> Boolean) {
        Calls.waitFor(30, { idle(50) }) { done().takeIf { it } }
    }

    /** Runs the app until it has fetched the user's paid tariff from the server. */
    fun awaitPaidTariff() = waitUntil { AppStart.app.callsReceiver.run { storage.hasActiveTariff(boxStore) } }

    /** The newest fragment of type [T] that the activity shows. */
    inline fun <reified T> shown(main: MainActivity): T = main.supportFragmentManager.fragments.filterIsInstance<T>().last()

    /** A tap on the view under [root] that shows [text]. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(root) ?: throw AssertionError("no \"$text\" shown")).performClick()
        idle()
    }

    /** Writes what a dialog shows to target/screens/<name>.png, as AppStart.screenshot does for activities. */
    fun screenshot(dialog: Dialog, name: String) {
        AppStart.draw(dialog.window!!.decorView, name)
    }

    /** A tap on the view of [id] in the activity's window. */
    fun tap(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        idle()
    }
}
