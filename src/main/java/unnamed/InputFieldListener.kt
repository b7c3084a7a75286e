package unnamed

/** Told of a field's input: each change, and the keyboard's Done. */
interface InputFieldListener {
    fun onInputChanged(field: InputField?)

    fun onInputDone(field: InputField?)
}
