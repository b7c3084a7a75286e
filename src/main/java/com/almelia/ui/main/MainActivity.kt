/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar whose tabs switch between cached
 * fragments, and overlay fragments pushed onto the back stack for settings, support and phone
 * details. onCreate either routes to SetupActivity or builds the screen. initScreen wires the
 * presenter, counts launches and selects the home tab, then after a short delay handles the launch
 * intent and starts monitoring, push handling and the presenter. The toolbar logo shows only at
 * the back stack root, and titles are restored from TitledFragment instances when entries are
 * popped. Pushes mark a tariff change that is broadcast on the next resume, and the premium flag
 * decides which launcher component is enabled.
 */
package com.almelia.ui.main

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.ContactsContract
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.bluelinelabs.logansquare.LoganSquare
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.almelia.App
import com.almelia.R
import com.almelia.config.Culture
import com.almelia.events.InvalidRefreshTokenEvent
import com.almelia.events.OnChangeTariffEvent
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.ui.BaseUIActivity
import com.almelia.ui.main.mainFragment.MainFragment
import com.almelia.ui.main.settingsFragment.SettingsFragment
import com.almelia.ui.setup.SetupActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.BlackListFragment
import unnamed.CallListFragment
import unnamed.EventListener
import unnamed.Checkers
import unnamed.MainActivityPresenter
import unnamed.MainActivityView
import unnamed.OperationResultFragment
import unnamed.PermissionUtils
import unnamed.PhoneInfoFragment
import unnamed.PhoneNumbers
import unnamed.SupportMessageFragment
import unnamed.TitledFragment
import unnamed.WatchServiceStarter
import unnamed.WhatsNewDialog
import unnamed.WhoSearchMeFragment

/**
 * Implements Parcelable, but only lastBackStackCount is written and read back. Presenter view
 * callbacks, back stack changes, bottom navigation selections and EventListener pushes all land
 * here.
 */
class MainActivity() : BaseUIActivity(), MainActivityView,
    FragmentManager.OnBackStackChangedListener, Parcelable,
    BottomNavigationView.OnNavigationItemSelectedListener,
    EventListener {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    /**
     * Reading presenter or preferences before they are assigned throws, and onCreate reads
     * preferences right after setupToolbar.
     */
    lateinit var presenter: MainActivityPresenter
    lateinit var preferences: SharedPreferences
    var toolbar: Toolbar? = null
    /**
     * Guards openSetupFlow against launching SetupActivity twice. Only the restart path leaves it
     * set.
     */
    var setupLaunched = false
    /**
     * Cache for buildTitle; empty means it has not been built yet.
     */
    var appTitle: CharSequence = ""

    /**
     * Tab fragments already added to the container. selectNavItem searches them by tag so that
     * switching tabs shows an existing fragment instead of creating a new one.
     */
    val fragmentHistory = ArrayList<TitledFragment>()
    var currentFragment: Fragment? = null
    /**
     * Back stack size seen at the previous change. Starting at -1 means the first change never
     * counts as a pop.
     */
    var lastBackStackCount: Int = -1
    var appIcon: Drawable? = null
    /**
     * Launcher component to disable on the next onPause, set by checkPremiumComponent.
     */
    var pendingComponent: ComponentName? = null
    val premiumBuild = true

    /**
     * Set when a push is handled. onResume posts OnChangeTariffEvent once and then clears it.
     */
    var tariffChanged = false

    constructor(parcel: Parcel) : this() {
        lastBackStackCount = parcel.readInt()
    }

    override fun describeContents() = 0

    /**
     * Runs after every back stack change. Any non-empty stack removes the logo and shows the up
     * arrow, while an empty stack restores the logo.
     */
    override fun onBackStackChanged() {
        val count = supportFragmentManager.backStackEntryCount
        supportActionBar?.setDisplayHomeAsUpEnabled(count != 0)
        var applied = false
        if (count != 0) {
            findViewById<Toolbar>(R.id.toolbar).logo = null
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            updateLogo(false)
        }
        // Handles only a pop that leaves entries. For example, going from 2 to 1 reads entry index
        // 0 and applies its title if the fragment found for that entry's id is a TitledFragment.
        if (count < lastBackStackCount && count > 0) {
            val entry = supportFragmentManager.getBackStackEntryAt(count - 1)
            val fragment = supportFragmentManager.findFragmentById(entry.id)
            if (fragment is TitledFragment) {
                applyFragmentTitle(fragment)
                applied = true
            }
        }
        // Falls back to the topmost TitledFragment among the shown fragments. This also covers
        // popping to an empty stack, where there is no entry to look up.
        if (!applied && count < lastBackStackCount) {
            val fragments = supportFragmentManager.fragments.filter { !it.isHidden }
            for (i in fragments.indices.reversed()) {
                val fragment = fragments[i]
                if (fragment is TitledFragment) {
                    applyFragmentTitle(fragment)
                    break
                }
            }
        }
        // Stored after both checks so that the next call compares against this size.
        lastBackStackCount = count
    }

    fun createFragment(itemId: Int): TitledFragment? {
        // Refreshes the logo as a side effect without reloading it. Unknown ids give null, which
        // selectNavItem treats as nothing to show.
        updateLogo(false)
        return when (itemId) {
            R.id.navigation_who_search_me -> WhoSearchMeFragment.create()
            R.id.navigation_calls -> CallListFragment.create()
            R.id.navigation_home -> MainFragment.create()
            R.id.navigation_black_list -> BlackListFragment.create()
            else -> null
        }
    }

    fun goBack() {
        onBackPressed()
    }

    class ParcelCreator : Parcelable.Creator<MainActivity> {
        override fun createFromParcel(parcel: Parcel) = MainActivity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<MainActivity?>(size)
    }

    /**
     * Forces a logo reload only while a logo is displayed, which happens only when the back stack
     * is empty.
     */
    fun refreshHomeIcon() {
        loadAppIcon()
        if (toolbar?.logo != null) {
            updateLogo(true)
        }
    }

    override fun onPush(key: String?, updateTimeMillis: Long?, isSpamLoading: Boolean?): Boolean {
        // The handling runs 500 ms later on the toolbar's queue. If toolbar is still null, nothing
        // is scheduled, yet true is still returned.
        toolbar?.postDelayed({
            onPushReceived(key, updateTimeMillis, isSpamLoading)
        }, 500)

        return true
    }

    fun onPushReceived(key: String?, updateTimeMillis: Long?, isSpamLoading: Boolean?) {
        tariffChanged = true
        handlePushMessage(key)
    }

    /**
     * The title is applied only when one is given. add keeps the current fragment under the new
     * one, while replace removes what the container holds. commit is asynchronous, so the fragment
     * is not attached yet when this returns.
     */
    override fun showFragment(
        fragment: Fragment,
        tag: String,
        add: Boolean,
        addToBackStack: Boolean,
        title: CharSequence?
    ) {
        title?.let { toolbar?.title = it }
        val transaction = supportFragmentManager.beginTransaction()
        if (add) {
            transaction.add(R.id.container, fragment, tag)
        } else {
            transaction.replace(R.id.container, fragment, tag)
        }
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /**
     * Built once and cached: a space, then title_1 in the primary colour from index 0 (space
     * included), then title_2 in a fixed colour. If title_1 has 5 characters, the first span
     * covers 0..6 and the second starts at 6. The leading space keeps the cache non-empty even
     * when both strings are empty.
     */
    fun buildTitle(): CharSequence {
        if (appTitle.isEmpty()) {
            val sb = SpannableStringBuilder()
            sb.append(' ')
            sb.append(getString(R.string.title_1))
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary)), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val start = sb.length
            sb.append(getString(R.string.title_2))
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#3c3735")), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            appTitle = sb
        }
        return appTitle
    }

    /**
     * Only the three tabs with tags map back. Any other tag, such as an overlay's, yields null,
     * which selectNavItem uses to detect an overlay on top.
     */
    fun navIdForTag(tag: String) = when (tag) {
        MainFragment.tag -> R.id.navigation_home
        CallListFragment.tag -> R.id.navigation_calls
        BlackListFragment.tag -> R.id.navigation_black_list
        else -> null
    }

    /**
     * An empty number returns false without launching anything. Any exception when starting the
     * dialer, such as no app handling ACTION_DIAL, is logged and returns false.
     */
    override fun dialNumber(number: String) = if (number.isNotEmpty()) {
        try {
            val uri = Uri.fromParts("tel", PhoneNumbers.normalizeNumber(number), null)
            startActivity(Intent(Intent.ACTION_DIAL, uri))
            true
        } catch (t: Throwable) {
            Log.e("MainActivity", t.message, t)
            false
        }
    } else false

    /**
     * navigation_who_search_me maps to null here, so selecting it passes a null tag into
     * selectNavItem.
     */
    fun tagForNavId(itemId: Int) = when (itemId) {
        R.id.navigation_calls -> CallListFragment.tag
        R.id.navigation_home -> MainFragment.tag
        R.id.navigation_black_list -> BlackListFragment.tag
        else -> null
    }

    /**
     * Called after the launch delay and from onNewIntent. Consumed extras are removed so that
     * handling the same intent again does not repeat them.
     */
    fun handleIntent(intent: Intent) {
        val notificationId = intent.getIntExtra("notificationId", 0)
        if (notificationId != 0) {
            intent.removeExtra("notificationId")
            (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(notificationId)
        }
        // This notification id switches to the who-search-me tab and skips the phone data extra.
        if (notificationId == 100001) {
            findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_who_search_me
            selectNavItem(R.id.navigation_who_search_me)
            return
        }
        intent.getStringExtra("phone_data")?.let {
            // This return leaves handleIntent itself, so an empty extra stays on the intent. The
            // extra is removed after parsing, even when LoganSquare yields null.
            if (it.isEmpty()) return
            LoganSquare.parse(it, PhoneData::class.java)?.let { data -> showPhoneInfo(data, null, null) }
            intent.removeExtra("phone_data")
        }
    }

    /**
     * fromSetup is true when the mode extra was 1. The back stack listener is registered before
     * any fragment is shown, and the presenter is initialised and attached before it is observed
     * and started.
     */
    fun initScreen(fromSetup: Boolean, savedInstanceState: Bundle?) {
        supportFragmentManager.addOnBackStackChangedListener(this)
        presenter.init()
        presenter.attach(lifecycleScope)
        // Launch counter, incremented and persisted on every initScreen. A stored 4 becomes 5, and
        // that value is what presenter.start receives.
        val launchCount = preferences.getInt("Rt1D1q9U", 0) + 1
        preferences.edit().putInt("Rt1D1q9U", launchCount).apply()
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        // The home tab is selected directly rather than through the navigation listener.
        selectNavItem(R.id.navigation_home)
        (bottomNavigationView.getChildAt(0) as? BottomNavigationMenuView)?.let { bottomNavigationMenuView ->
            for (idx in 0 until bottomNavigationMenuView.childCount) {
                (bottomNavigationMenuView.getChildAt(idx) as? BottomNavigationItemView)
                    ?.findViewById<TextView>(R.id.largeLabel)
                    ?.setPadding(0, 0, 0, 0)
            }
        }
        presenter.observe(lifecycleScope)
        // Deferred by 310 ms, so these steps run after onCreate has returned, in this order.
        bottomNavigationView.postDelayed({
            handleIntent(intent)
            // setupMode 1 means this launch came from first-time setup. In that case the startMonitoring
            // force flag passed on is false.
            WatchServiceStarter.startMonitoring(this@MainActivity, true, !fromSetup)
            WhatsNewDialog.showWhatsNew(this@MainActivity, Culture.instance.locale, preferences)
            presenter.start(lifecycleScope, launchCount)
            initPushController()
        }, 310)
        // Runs before the delayed block, so pendingComponent can already be set by the first
        // onPause.
        checkPremiumComponent()

        // POST_NOTIFICATIONS exists only from Android 13, so older versions make no request.
        // Request code 7 reaches onRequestPermissionsResult, which only forwards it to super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS), 7)
            }
        }
    }

    /**
     * Called in onCreate before the setup decision, so the toolbar and title exist even if the
     * activity finishes right away. setTitle stores the title that showPhoneInfo later reads.
     */
    fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        this.toolbar = toolbar
        val title = buildTitle()
        toolbar.title = title
        setTitle(title)
        setSupportActionBar(toolbar)
        updateLogo(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * Premium selects a different drawable. Any exception, including one from a presenter not yet
     * assigned, yields null and leaves the logo unset.
     */
    fun loadAppIcon(): Drawable? = try {
        AppCompatResources.getDrawable(this, if (presenter.isPremium()) R.drawable.appbar_icon_p else R.drawable.appbar_icon)
    } catch (t: Throwable) {
        null
    }

    /**
     * True if any base permission is missing, if ANSWER_PHONE_CALLS is missing on API 26 and
     * above, or if any checker reports that it needs access.
     */
    fun needsPermissionSetup(): Boolean {
        if (!PermissionUtils.hasPermissions(this,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS)) return true
        if (Build.VERSION.SDK_INT >= 26) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.ANSWER_PHONE_CALLS)) return true
        }
        return Checkers.all().any { contract ->
            contract.needsAccess(this)
        }
    }

    /**
     * Always returns true, so the bottom bar marks the item as selected. The order is: pop an
     * overlay, stop if the tab is already current, reuse or rebuild the fragment, then hide the
     * current fragment and add or show the target in one transaction.
     */
    fun selectNavItem(itemId: Int): Boolean {
        val tag = tagForNavId(itemId)
        var current = currentFragment
        val lastFragment = supportFragmentManager.fragments.lastOrNull()

        val initialFragmentTag = lastFragment?.tag
        // The top fragment's tag is not a tab tag, as with an overlay, so one entry is popped at
        // once. A null tag skips this step.
        if (initialFragmentTag != null && navIdForTag(initialFragmentTag) == null) {
            supportFragmentManager.popBackStackImmediate()
        }
        if (current?.tag == tag) return true
        var fragment: TitledFragment? = null
        var cached: TitledFragment? = null
        for (f in fragmentHistory) {
            if (f.tag == tag) {
                cached = f
                break
            }
        }
        // A cached fragment with keepsHistory is not reused. Every tab fragment is removed
        // synchronously and the history is cleared, so a fresh fragment is created below and
        // nothing is hidden.
        if (cached?.keepsHistory == true) {
            currentFragment = null
            supportFragmentManager.popBackStackImmediate()
            supportFragmentManager.beginTransaction().apply { fragmentHistory.forEach { remove(it) } }.commitNow()
            fragmentHistory.clear()
            current = null
        } else {
            fragment = cached
        }
        // a freshly created fragment has to be added, a cached one only shown again
        val isNew = fragment == null
        if (fragment == null) {
            fragment = createFragment(itemId)
            // An unknown item changes nothing but still returns true.
            if (fragment == null) return true
            fragmentHistory.add(fragment)
        }
        // Every tab receives the app title rather than a title of its own.
        setTitleFor(fragment, buildTitle())
        currentFragment = fragment

        val transaction = supportFragmentManager.beginTransaction()
        if (current != null) transaction.hide(current)

        if (isNew) {
            transaction.add(R.id.container, fragment, tag)
        } else {
            transaction.show(fragment)
            invalidateOptionsMenu()
        }
        transaction.commit()
        return true
    }

    /**
     * A null fragment is ignored. A null screen title keeps the toolbar title, but onTitleApplied
     * is still called.
     */
    fun applyFragmentTitle(fragment: TitledFragment?) {
        fragment?.let {
            it.getScreenTitle()?.let { title ->
                toolbar?.title = title
            }
            it.onTitleApplied()
        }
    }

    fun openSetup() {
        val intent = Intent(this, SetupActivity::class.java)
        intent.putExtra("mode", 2)
        startActivity(intent)
        finish()
    }

    /**
     * Loads the icon only when forced or not yet loaded. The logo is set only when it differs, and
     * appIcon is read back so the next comparison uses the toolbar's instance.
     */
    fun updateLogo(force: Boolean) {
        if (force || appIcon == null) {
            appIcon = loadAppIcon()
        }
        if (appIcon != null) {
            appIcon?.let { icon ->
                toolbar?.let {
                    if (it.logo != icon) {
                        it.logo = icon
                        appIcon = it.logo
                    }
                }
            }
        }
    }

    fun setTitleFor(fragment: TitledFragment, title: CharSequence) {
        fragment.setScreenTitle(title)
        toolbar?.let {
            if (it.title != title) it.title = title
        }
    }

    /**
     * Code 100 comes from addContact and editContact. Code 101 comes from openSetupFlow, and its
     * result names the fragment and operation to notify. Code 13242 goes to the fragment tagged
     * SettingsFragment, and super is always called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> if (resultCode == Activity.RESULT_OK) presenter.refreshData()
            101/*REQUEST_CODE_SETUP*/ -> {
                data?.getStringExtra("fragment_tag")?.let {
                    (supportFragmentManager.findFragmentByTag(it) as? OperationResultFragment)
                        ?.onOperationResult(data?.getStringExtra("operation_tag"))
                }
            }
            13242 -> {
                val fragment = supportFragmentManager.findFragmentByTag("SettingsFragment")
                fragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate. Without the stored flag, setup runs in mode 1.
        // With it, a mode 0 launch that lacks permissions goes to setup in mode 2, and any other
        // launch builds the screen.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupToolbar()
        if (preferences.getBoolean("uZ#5LKw1", false)) {
            val setupMode = intent.getIntExtra("mode", 0)
            if (setupMode == 0 && needsPermissionSetup()) {
                openSetup()
                return
            }
            initScreen(setupMode == 1, savedInstanceState)
            finishInit()
        } else {
            val intent = Intent(this, SetupActivity::class.java)
            intent.putExtra("mode", 1)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Intents arriving while the activity is open are handled immediately, without the launch
     * delay.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(it) }
    }

    /**
     * Settings and support are added over the current screen on the back stack with their own
     * titles, and the home button acts as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings -> {
                val settingsFragment = SettingsFragment()
                showFragment(settingsFragment, settingsFragment.getLogTag(), true, true, getString(R.string.settings))
            }
            R.id.support -> {
                val supportFragment = SupportMessageFragment()
                showFragment(supportFragment, supportFragment.getLogTag(), true, true, getString(R.string.support))
            }
            android.R.id.home -> {
                goBack()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Clears the field before disabling the component, so it is disabled once. DONT_KILL_APP keeps
     * the process alive.
     */
    override fun onPause() {
        super.onPause()
        pendingComponent?.let {
            pendingComponent = null
            packageManager.setComponentEnabledSetting(it, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }
    }

    override fun onResume() {
        super.onResume()
        if (tariffChanged) {
            EventBus.getDefault().post(OnChangeTariffEvent())
            tariffChanged = false
        }
    }

    /**
     * Exceptions from saving state are logged and dropped.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
        } catch (e: Throwable) {
            Log.e("MainActivity", e.message, e)
        }
    }

    /**
     * Registered only while started. The isRegistered check prevents a second registration, which
     * EventBus rejects.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().run {
            if (!isRegistered(this@MainActivity)) register(this@MainActivity)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this@MainActivity)) EventBus.getDefault().unregister(this@MainActivity)
    }

    override fun onEvent(type: String?, payload: Any?) {
    }

    /**
     * Prefers originalPhone when it is non-empty, otherwise the normalized phone or an empty
     * string. Request code 100 refreshes data on success, and a failure to start is only logged.
     */
    override fun addContact(data: PhoneData) {
        try {
            val intent = Intent(ContactsContract.Intents.Insert.ACTION)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            if (!data.displayName.isNullOrEmpty()) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, data.displayName)
            }
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, data.originalPhone?.takeIf { it.isNotEmpty() }
                ?: PhoneNumbers.normalizeNumber(data.phone ?: ""))
            intent.putExtra("finishActivityOnSaveCompleted", true)
            startActivityForResult(intent, 100)
        } catch (t: Throwable) {
            Log.e("MainActivity", t.message, t)
        }
    }

    /**
     * The fragment takes the activity title set in setupToolbar and is added over the current one
     * on the back stack.
     */
    override fun showPhoneInfo(data: PhoneData?, contact: Contact?, introText: String?) {
        val infoFragment = PhoneInfoFragment.newInstance(data, contact, introText)
        infoFragment.setScreenTitle(title)
        showFragment(infoFragment, infoFragment.logTag, true, true)
    }

    /**
     * A null androidId builds the URI with id 0.
     */
    override fun editContact(contact: Contact) {
        try {
            val intent = Intent(Intent.ACTION_EDIT)
            intent.data = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI,
                contact.androidId ?: 0L
            )
            intent.putExtra("finishActivityOnSaveCompleted", true)
            startActivityForResult(intent, 100)
        } catch (t: Throwable) {
            Log.e("MainActivity", t.message, t)
        }
    }

    override fun openSetupFlow(
        restart: Boolean,
        pendingFragmentTag: String?,
        pendingOperationTag: String?,
        pendingFragmentTitle: CharSequence?
    ) {
        // restart replaces this activity and leaves setupLaunched set. Otherwise the result
        // returns under code 101 and the flag is cleared immediately, so only restart blocks later
        // calls.
        if (setupLaunched) return
        setupLaunched = true
        val intent = Intent(this, SetupActivity::class.java)
        intent.putExtra("mode", 3)
        pendingFragmentTag?.let { intent.putExtra("fragment_tag", it) }
        pendingOperationTag?.let { intent.putExtra("operation_tag", it) }
        pendingFragmentTitle?.let { intent.putExtra("fragment_title", it) }
        if (restart) {
            startActivity(intent)
            finish()
        } else {
            intent.putExtra("for_result", true)
            startActivityForResult(intent, 101)
            setupLaunched = false
        }
    }

    fun finishInit() {
        // do nothing here
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvalidRefreshTokenEvent(event: InvalidRefreshTokenEvent) {
        openSetupFlow(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The Parcel constructor reads back this single int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lastBackStackCount)
    }

    /**
     * Acts only when the application is App. start runs on whatever initPushController returns and
     * is skipped if that is null.
     */
    fun initPushController() {
        (applicationContext as? App)?.let { app ->
            app.callsReceiver.initPushController(applicationContext)
        }?.start(applicationContext)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean = selectNavItem(item.itemId)

    /**
     * The refresh is delayed by 150 ms on the bottom navigation view.
     */
    override fun onHomeIconChanged() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).postDelayed({
            refreshHomeIcon()
        }, 150)
    }

    /**
     * Uses the pending component, or else the one this intent targets. If premium and the class
     * name lacks MainActivityPremium, it enables the premium component and schedules the plain one
     * for disabling; if not premium and the name does not end in MainActivity, it does the
     * reverse. MainActivityPremium contains MainActivity but does not end with it, so a
     * non-premium launch through it enables MainActivity.
     */
    fun checkPremiumComponent() {
        try {
            (pendingComponent ?: intent.component)?.let { componentName ->
                val packageManager = packageManager
                val className = componentName.className
                if (presenter.isPremium() && premiumBuild) {
                    if (!className.contains("MainActivityPremium")) {
                        packageManager.setComponentEnabledSetting(
                            ComponentName("com.almelia", "com.almelia.ui.main.MainActivityPremium"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                        pendingComponent = ComponentName("com.almelia", "com.almelia.ui.main.MainActivity")
                    }
                } else if (!className.endsWith("MainActivity")) {
                    packageManager.setComponentEnabledSetting(
                        ComponentName("com.almelia", "com.almelia.ui.main.MainActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    pendingComponent = ComponentName("com.almelia", "com.almelia.ui.main.MainActivityPremium")
                }
            }
        } catch (t: Throwable) {
            Log.d("##S##", "##S## checkPremium error", t)
        }
    }

    /** A push changed what the server holds for the user: the start's sync runs again. */
    private fun handlePushMessage(key: String?) {
        Log.d("MainActivity", "push $key")
        // The launch count is read without being incremented, so presenter.start gets the value
        // from the latest initScreen.
        presenter.start(lifecycleScope, preferences.getInt("Rt1D1q9U", 0))
    }

    override fun copyPhone(data: PhoneData) {
        // With neither number present, it returns before touching the clipboard or showing the
        // toast. The number serves as both clip label and text.
        val number = data.originalPhone?.takeIf { it.isNotEmpty() } ?: data.phone ?: return
        (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
            ?.setPrimaryClip(ClipData.newPlainText(number, number))
        Toast.makeText(this, R.string.phone_copied, Toast.LENGTH_SHORT).show()
    }

    override fun vkSearch(phone: String) {
        // The phone is URI-encoded as the query of a search page address and opened with openUrl.
        openUrl("https://vk.com/search?c%5Bq%5D=" + Uri.encode(phone) + "&c%5Bsection%5D=auto")
    }

    override fun onRequestFailed(tag: String, data: Any?) {
        // Both failure callbacks show a fixed toast and ignore tag and data.
        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show()
    }

    override fun showNoConnection(tag: String, data: Any?) {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
    }
}
