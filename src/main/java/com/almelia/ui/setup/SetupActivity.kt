/*
 * Hosts the setup flow in a single frame and picks the first page from the "mode" intent extra,
 * which defaults to 1. Mode 3 opens registration directly and can return a result to its caller;
 * other modes start with the permissions page. Later steps arrive through the Router callbacks.
 * navigateAfterSetup ends the flow, either returning RESULT_OK with the stored tags or starting
 * MainActivity in a fresh task. A boolean preference, set by finishWithMode, supplies privateMod
 * in mode 1.
 */
package com.almelia.ui.setup

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.almelia.App
import com.almelia.R
import com.almelia.ui.BaseUIActivity
import com.almelia.ui.main.MainActivity
import com.almelia.ui.setup.permissionsFragment.PermissionsFragment
import com.almelia.ui.setup.registrationFragment.RegistrationFragment
import javax.inject.Inject
import unnamed.ActivityUtils
import unnamed.SetupActivityPresenter
import unnamed.Router

class SetupActivity : BaseUIActivity(), Router {

    companion object

    @Inject
    lateinit var presenter: SetupActivityPresenter

    @Inject
    lateinit var preferences: SharedPreferences

    private var mode = 1
    private var fragmentTag: String? = null
    private var operationTag: String? = null
    private var fragmentTitle: String? = null

    private var forResult = false

    override fun onCreate(savedInstanceState: Bundle?) {

        setTheme(R.style.AppTheme_Transparent)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setup)

        mode = intent.getIntExtra("mode", 1)

        var privateMod = false

        when (mode) {
            // Only mode 1 reads the stored flag. Mode 2 forces privateMod to true, and any other
            // mode leaves it false.
            1 -> privateMod = preferences.getBoolean("O4YziB#6", false)
            2 -> {
                privateMod = true
            }
        }

        // The presenter sees the mode before any fragment is added. Its navigate call back into
        // this activity does nothing.
        presenter.onValue(mode)

        if(mode == 3) {

            // forResult and the tag extras are read only in mode 3, so every other mode takes the
            // MainActivity branch of navigateAfterSetup.
            forResult = intent.getBooleanExtra("for_result", false)
            fragmentTag = intent.getStringExtra("fragment_tag")
            operationTag = intent.getStringExtra("operation_tag")
            fragmentTitle = intent.getStringExtra("fragment_title")

            val fragment = RegistrationFragment.create(mode)

            showFragment(
                fragment,
                true,
                false
            )

            // Returning here keeps mode 3 from also adding the permissions page.
            return

        }

        showFragment(
            PermissionsFragment.newInstance(mode, privateMod),
            true, false
        )

    }

    private fun navigateAfterSetup() {

        if (forResult) {

            val intent = Intent()

            fragmentTag?.let { intent.putExtra("fragment_tag", it) }
            fragmentTitle?.let { intent.putExtra("fragment_title", it) }
            operationTag?.let { intent.putExtra("operation_tag", it) }

            // Mode 3 is reported as 0; modes 1 and 2 pass through unchanged.
            intent.putExtra("mode", if(mode != 3) mode else 0)

            setResult(Activity.RESULT_OK, intent)

            finish()

        }

        else {

            val intent = Intent(this, MainActivity::class.java)

            intent.putExtra("mode", if(mode != 3) mode else 0)

            supportFragmentManager.executePendingTransactions()

            intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK)

            startActivity(intent)

            ActivityUtils.finishTask(this)

        }

    }

    override fun completeSetup(makePrivate: Boolean) {

        resetPushController()
        navigateAfterSetup()
    }

    override fun finishWithMode(choice: Int) {

        // Choice 2 ends setup without touching the preference. Any other choice sets the flag to
        // true and replaces the current page with registration.
        if (choice == 2) {
            navigateAfterSetup()
            return
        }

        preferences.edit().putBoolean("O4YziB#6", true).apply()

        showFragment(
            RegistrationFragment.create(),
            false,
            false
        )
    }

    /** Every mode's first page is shown by onCreate, right after the presenter has seen the mode. */
    override fun navigate(mode: Int) {
    }

    /**
     * The first page is added to the frame, and later pages replace it. Every call here passes
     * addToBackStack false, so Back never returns to an earlier setup page.
     */
    private fun showFragment(fragment: Fragment, isFirst: Boolean, addToBackStack: Boolean) {

        val fragmentManager = supportFragmentManager

        val transaction = fragmentManager.beginTransaction()

        if (isFirst) {
            transaction.add(R.id.frameLayout, fragment)
        }

        else {
            transaction.replace(R.id.frameLayout, fragment)
        }

        if (addToBackStack) {
            transaction.addToBackStack(null)
        }

        transaction.commit()
    }

    /**
     * Each step is a nullable call, so a context that is not App, or a missing receiver or push
     * controller, skips the reset without error.
     */
    private fun resetPushController() {
        (applicationContext as? App)?.
        callsReceiver?.
        initPushController(applicationContext)?.reset(applicationContext)
    }

}
