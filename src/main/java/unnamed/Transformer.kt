package unnamed

/**
 * Input and output are both Transformable, so results can be passed into further transforms.
 */
interface Transformer
{
    /**
     * Transforms the specified [value] and returns a result.
     */
    fun transform(value: Transformable): Transformable
}
