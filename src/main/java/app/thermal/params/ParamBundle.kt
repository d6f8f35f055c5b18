/*
 * Pairs one fixed and one custom parameter line and defines printing, equality and hashing over
 * that pair.
 */
package app.thermal.params

class ParamBundle(
    val fixedParamLine: FixedParamLine,
    val customParamLine: CustomParamLine
) {
    override fun toString(): String {
        // The two texts are joined with no separator, so "CustomParamLine(" follows the last
        // analog value directly.
        return "$fixedParamLine$customParamLine"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParamBundle) return false
        // Neither line class overrides equals, so this compares identities: two bundles are equal
        // only when they hold the same two line objects.
        return fixedParamLine == other.fixedParamLine && customParamLine == other.customParamLine
    }

    override fun hashCode(): Int {
        var result = fixedParamLine.hashCode()
        // Combines the two parts' hashes with multiplier 31, which keeps hashing consistent with
        // equals.
        result = 31 * result + customParamLine.hashCode()
        return result
    }
}
