package unnamed

/** A screen that sent the user through setup (login) and is told when it returns. */
interface OperationResultFragment {
    fun onOperationResult(operationTag: String?)
}
