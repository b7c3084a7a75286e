package unnamed

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

/** Whether an editor action (this id, with its key event) is the keyboard's Done or Enter. */
fun Int.isActionDone(event: KeyEvent?): Boolean =
    this == EditorInfo.IME_ACTION_DONE ||
        (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
