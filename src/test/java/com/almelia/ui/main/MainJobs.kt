package com.almelia.ui.main

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.calls_receiver.Calls
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.PhoneInfoFragment

/** The main screen of a registered user (see Jobs), and what the user does on the home tab and phone info. */
object MainJobs {
    lateinit var controller: ActivityController<MainActivity>

    /** Registers [phone] as setup does and starts the main screen from the launcher. */
    fun launch(phone: String): MainActivity {
        Calls.register(phone)
        return relaunch()
    }

    fun relaunch(): MainActivity {
        controller = Jobs.launch()
        return controller.get()
    }

    fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
}

/** The fragment the user sees: the last one shown. */
fun MainActivity.shown() = supportFragmentManager.fragments.last { !it.isHidden }

/** The list of the phone-info screen on top. */
fun MainActivity.info() = (shown() as PhoneInfoFragment).recyclerView!!

/** Types [number] into the toolbar's search and submits it, as the user does; the phone info of the answer opens. */
fun MainActivity.search(number: String) {
    val item = toolbar!!.menu.findItem(R.id.action_search)
    item.expandActionView()
    (item.actionView as SearchView).setQuery(number, true)
    Jobs.waitUntil { (shown() as? PhoneInfoFragment)?.recyclerView?.texts(0)?.isNotEmpty() == true }
}

/** The texts a row of a list shows, in layout order; none while the row is not laid out. */
fun RecyclerView.texts(position: Int): List<String> = findViewHolderForAdapterPosition(position)?.let { texts(it.itemView) } ?: emptyList()

private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the row of the list that shows [text]. */
fun RecyclerView.tap(text: String) {
    val position = (0 until adapter!!.itemCount).first { text in texts(it) }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    Jobs.idle()
}
