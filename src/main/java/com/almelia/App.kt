/*
 * Application entry point. It builds the Dagger injector and gives WorkManager a default
 * configuration. At startup it sets up logging, logs device details, runs extra initialization on
 * Android 8.0 and above, builds the parsing SDK and registers a calls receiver. Phone data is
 * created earlier, in attachBaseContext. The Play Services and HMS checks are lazy, so each runs
 * once on its first query and its result is reused afterwards.
 */
package com.almelia

import android.content.Context
import android.util.Log
import androidx.work.Configuration
import com.almelia.calls_receiver.CallsReceiver
import com.almelia.model.PhoneData
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import org.slf4j.LoggerFactory
import unnamed.DaggerAppComponent
import unnamed.GooglePlayServicesUtils
import unnamed.HmsUtils
import unnamed.LogSetup
import unnamed.OreoInitializer
import unnamed.SdkTokenRefresher
import unnamed.WaytoParsing
import unnamed.logInfo

open class App : DaggerApplication(), Configuration.Provider {
    lateinit var callsReceiver: CallsReceiver

    /**
     * Computed on the first isGooglePlayServicesAvailable call and cached for the life of the
     * process.
     */
    private val googlePlayServicesAvailable by lazy {
        GooglePlayServicesUtils.isGooglePlayServicesAvailable(this)
    }

    private val hmsOnlyDevice by lazy {
        HmsUtils.isHmsOnly(this)
    }

    override fun getWorkManagerConfiguration(): Configuration {
        // No custom settings are applied, so WorkManager runs with its defaults.
        return Configuration.Builder().build();
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs before onCreate, so PhoneData is created before logging is set up.
        initPhoneData()
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication>? {
        return DaggerAppComponent.builder().application(this).build()
    }

    fun initSdk() {
        try {
            WaytoParsing.builder()
                .tokenRefresher(SdkTokenRefresher())
                .isDebug(true)
                .setActivationSetup(false)
                .setChargerSetup(false)
                .setQuestionsSetup(false)
                .setNotificationsSetup(false)
                .build()
        } catch (e: Throwable) {
            // Any failure while building is logged and swallowed, so app startup goes on without
            // the SDK.
            Log.e("App", e.message, e);
        }
    }

    override fun onCreate() {
        // This is called before super.onCreate, where DaggerApplication performs injection, so
        // logging is ready first.
        LogSetup.initLogging(this, false)
        super.onCreate()

        val logger = LoggerFactory.getLogger(App::class.java)
        logger.debug(
            "VersionCode: 198, VersionName: 1.0.198"
                    + ", Android SDK: " + android.os.Build.VERSION.SDK_INT + ", Release: " + android.os.Build.VERSION.RELEASE
                    + ", Brand: " + android.os.Build.BRAND + ", Device: " + android.os.Build.DEVICE + ", Id: " + android.os.Build.ID
                    + ", Hardware: " + android.os.Build.HARDWARE + ", Manufacturer: " + android.os.Build.MANUFACTURER + ", Model: " + android.os.Build.MODEL + ", Product: " + android.os.Build.PRODUCT + ", Density: " + resources.displayMetrics.density.toString() + " "
        );

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            OreoInitializer.init(this)
        }

        initSdk()

        this.callsReceiver = CallsReceiver()
        // register is called on whatever initPushController returns, using the application
        // context.
        callsReceiver.initPushController(this).register(applicationContext)
    }

    override fun onLowMemory() {
        logInfo("App", LoggerFactory.getLogger(App::class.java), "onLowMemory()")
        super.onLowMemory()
    }

    companion object

    fun isGooglePlayServicesAvailable(): Boolean {
        return googlePlayServicesAvailable
    }

    fun isHmsOnlyDevice(): Boolean {
        return hmsOnlyDevice
    }

    fun initPhoneData() {
        PhoneData()
    }
}
