package unnamed

fun AuthChallenge.equalsAuthParams(other: Any?): Boolean = when {
    other is AuthChallenge && other.scheme == this.scheme && other.authParams == this.authParams  -> true
    else -> false
}

fun AuthChallenge.hashAuthParams(): Int {
    // Mixes scheme and authParams, the same fields equalsAuthParams compares, so equal values hash
    // equally.
    var result = 899 + scheme.hashCode()
    result = 31 * result + authParams.hashCode()
    return result
}

fun AuthChallenge.toStringAuthParams(): String {
    return buildString {
        append(scheme)
        append(" authParams=$authParams")
    }
}
