/*
 * Reacts to the mode SetupActivity passes in. Mode 1 writes an int preference and asks the router
 * to navigate, and every mode except 2 also starts a session login in the background. The caller
 * neither waits for nor sees the result of that login.
 */
package com.almelia.ui.setup

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AuthSession
import unnamed.Router
import unnamed.SetupActivityPresenter

class SetupActivityPresenterImpl(
    private val preferences: SharedPreferences,
    private val router: Router,
    private val session: AuthSession
) : SetupActivityPresenter {

    override fun onValue(value: Int) {

        // The two checks are independent, so mode 1 runs both blocks. Mode 3 only resets tokens,
        // and mode 2 does nothing.
        if(value == 1) {

            preferences.edit().putInt("ACnZ3yyV", 1).apply()

            router.navigate(1)

        }


        if(value != 2) {

            resetTokens()

        }

    }


    private fun resetTokens() {

        // A new scope built from GlobalScope's context, not tied to the caller.
        CoroutineScope(GlobalScope.coroutineContext).launch {

            session.login(" ", null)

        }

    }

}
