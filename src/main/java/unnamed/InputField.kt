package unnamed

/** A field of a form whose input is reported to an [InputFieldListener]. */
interface InputField
