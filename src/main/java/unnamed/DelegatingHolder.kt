package unnamed

class DelegatingHolder(override val list: EntryList) : StateHolder {

    /**
     * Always reports inactive, whatever the list holds.
     */
    override val isActive: Boolean
        get() = false

    override fun toString(): String = super.toString()
}
