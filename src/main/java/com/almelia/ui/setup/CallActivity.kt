/*
 * Shows a transparent-themed activity with the setup layout. Its window is flagged to appear over
 * the lock screen and keep the screen on, and its frame is coloured cyan. The theme is set before
 * super.onCreate so that it applies to the window being created, and no fragments are added.
 */
package com.almelia.ui.setup

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.almelia.R

class CallActivity: AppCompatActivity() {




    override fun onCreate(savedInstanceState: Bundle?) {



        setTheme(R.style.AppTheme_Transparent)

        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_setup)


        window.apply {

            // show when locked, turn screen on, keep screen on, fullscreen
            addFlags(2622592)

        }


        findViewById<View>(R.id.frameLayout).setBackgroundColor(Color.CYAN)
























    }



}
