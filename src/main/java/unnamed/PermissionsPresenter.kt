package unnamed

/** The presenter of the permission pages of setup. */
interface PermissionsPresenter {
    /** The permissions have changed: the data they give access to is read again. */
    fun refresh()
}
