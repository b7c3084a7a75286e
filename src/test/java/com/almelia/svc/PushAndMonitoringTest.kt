/*
 * Delivers Firebase messages straight to a FirebaseMsgService built through Robolectric's service
 * lifecycle, and sends boot and package-replaced broadcasts to the app. Results are read from the
 * shadow NotificationManager, the MainActivity log, the stored tariff and push token,
 * WorkManager's unique work and the services the app started. The hourly check is run by building
 * CheckWorker with hand-made WorkerParameters and calling doWork directly, without WorkManager
 * running it.
 */
package com.almelia.svc

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.almelia.AppStart
import com.almelia.StartApp
import com.almelia.calls_receiver.Calls
import com.almelia.calls_receiver.Calls.waitFor
import com.almelia.calls_receiver.CallsReceiver
import com.almelia.calls_receiver.CheckWorker
import com.almelia.ui.common.sendNotificationDelivery
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import unnamed.createNotificationDeliveryRequest
import unnamed.sandboxEnvironment

/** Pushes, the start of call watching at boot and update, and the hourly check, with the app started and registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class PushAndMonitoringTest {
    /**
     * Builds and creates a fresh service for each push, and turns the pairs into the message's
     * data map.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(FirebaseMsgService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("almelia@fcm.googleapis.com").setData(mapOf(*data)).build())

    @Test
    fun pushIsShownOrMakesTheMainScreenSyncWhatItAnnounces() {
        Calls.register("+79001140001")
        // A push with a title and body shows a notification whose text is the body.
        push("title" to "Almelia", "body" to "Somebody searched for your number")
        val shown = shadowOf(Calls.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Somebody searched for your number", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val main = AppStart.launch()
        val r = Calls.receiver
        // There is no active tariff before the server activates one for this user.
        assertTrue(!r.storage.hasActiveTariff(r.boxStore))
        AppStart.server.activateTariff("+79001140001", 1)
        // A data push keyed "tariff" adds no notification, so the count below stays at one; the
        // main screen logs it and syncs the tariff.
        push("key" to "tariff", "updateTime" to "${System.currentTimeMillis()}")
        // Each poll sleeps 100 ms of real time and then advances the activity's looper by 600 ms,
        // so work posted to that looper can run between checks.
        waitFor(step = { Thread.sleep(100); shadowOf(main.get().mainLooper).idleFor(Duration.ofMillis(600)) }) { r.storage.hasActiveTariff(r.boxStore).takeIf { it } }
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg == "push tariff" })
        assertEquals(1, shadowOf(Calls.app.getSystemService(NotificationManager::class.java)).size())
    }

    @Test
    fun newTokenReachesTheServer() = runBlocking {
        Calls.register("+79001140002")
        val r = Calls.receiver
        val delivery = createNotificationDeliveryRequest(sandboxEnvironment())
        // Before any token is sent, the delivery request gets code 501 back.
        assertEquals(501, sendNotificationDelivery(r.api, r.storage, delivery).body()!!.code)
        // The token reaches the server asynchronously, so the same request is repeated until its
        // code becomes 0.
        Robolectric.buildService(FirebaseMsgService::class.java).create().get().onNewToken("token-2")
        // The server now knows where to push to.
        waitFor { runBlocking { sendNotificationDelivery(r.api, r.storage, delivery) }.body()!!.code.takeIf { it == 0 } }
        assertEquals("token-2", r.storage.pushToken)
    }

    @Test
    fun bootAndUpdateStartCallWatchingAndScheduleTheHourlyCheckOnce() {
        val app = Calls.app
        // The broadcast is handled on the main looper, so the looper is idled before the started
        // service is checked.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(app.mainLooper).idle()
        assertEquals(WatchMan::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val work = WorkManager.getInstance(app)
        val first = work.getWorkInfosForUniqueWork("Almelia_CallsReceiver_checkJob").get().single()
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        shadowOf(app.mainLooper).idle()
        assertEquals(WatchMan::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val kept = work.getWorkInfosForUniqueWork("Almelia_CallsReceiver_checkJob").get().single()
        // The package-replaced broadcast leaves the first work item in place, with the same id and
        // still ENQUEUED.
        assertEquals(first.id to WorkInfo.State.ENQUEUED, kept.id to kept.state)

        // The watch service hands phone-state broadcasts to the app's calls receiver.
        Robolectric.buildService(WatchMan::class.java).create()
        // Only the service's create() has run at this point, and it must already have registered
        // the receiver.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is CallsReceiver })

        // The hourly check starts the watch service again when it has stopped.
        val executor = Executors.newSingleThreadExecutor()
        // An already completed future, returned by both updater lambdas, so any progress or
        // foreground update the worker asks for completes at once.
        val done = SettableFuture.create<Void>().apply { set(null) }
        // The worker gets the id of the enqueued check work and the same single-thread executor
        // for its background and task executors.
        val params = WorkerParameters(UUID.fromString(kept.id.toString()), Data.EMPTY, listOf(), WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> done }, { _, _, _ -> done })
        // doWork runs synchronously on the test thread and must report success.
        assertEquals(ListenableWorker.Result.success(), CheckWorker(app, params).doWork())
        assertEquals(WatchMan::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
