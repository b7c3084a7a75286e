package unnamed

/**
 * Three distinct shared markers for the null, not-yet-set and finished states.
 */
public object Sentinels {
    @JvmField
    public val NULL_VALUE: NamedToken = NamedToken("NULL")

    @JvmField
    public val UNINITIALIZED_VALUE: NamedToken = NamedToken("UNINITIALIZED")

    @JvmField
    public val DONE_VALUE: NamedToken = NamedToken("DONE")
}
