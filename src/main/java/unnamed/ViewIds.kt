package unnamed

import com.almelia.R

/** Views of the setup pages looked up by id. */
object ViewIds {
    val nextButton get() = R.id.nextButton
    val logo get() = R.id.logo
    val title get() = R.id.title
    val description get() = R.id.description

    /** The SMS code field of the registration page. */
    val codeInput get() = R.id.codeEdit
}
