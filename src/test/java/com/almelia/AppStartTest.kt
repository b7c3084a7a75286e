/*
 * Starts the app under Robolectric as StartApp. It checks that the server setting has reached the
 * call receiver's storage and that no history is stored yet. Then it starts the launcher activity,
 * expects the next activity it starts to be setup, and starts that too. Both screens are written
 * out as PNGs.
 */
package com.almelia

import com.almelia.ui.setup.SetupActivity
import com.almelia.model.HistoryItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start: the launcher activity of a first run hands over to setup. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Test
    fun firstRunFromTheLauncherReachesSetup() {
        val app = AppStart.app
        assertEquals(AppStart.server.baseUrl(), app.callsReceiver.storage.apiUrl)
        assertEquals(emptyList<HistoryItem>(), app.callsReceiver.boxStore.boxFor(HistoryItem::class.java).all)

        // launch idles the main looper, so the activity has already asked for its next activity
        // when it is read below.
        val main = AppStart.launch().get()
        AppStart.screenshot(main, "01-main-first-run")
        val next = shadowOf(main).nextStartedActivity

        assertEquals(SetupActivity::class.java.name, next.component!!.className)
        val setup = AppStart.start(next).get()
        AppStart.screenshot(setup, "02-setup")
    }
}
