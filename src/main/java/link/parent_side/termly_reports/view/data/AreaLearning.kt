/*
 * Holds fifteen nullable lists of Aspects, one per short key, and getAspectsByKey maps each key
 * string to its field. The class is Serializable, so every field type it holds must be
 * serializable too.
 */
package link.parent_side.termly_reports.view.data

import java.io.Serializable

class AreaLearning : Serializable {
    var ac: List<Aspects>? = null
    var at: List<Aspects>? = null
    var cl: List<Aspects>? = null
    var ead: List<Aspects>? = null
    var he: List<Aspects>? = null
    /**
     * Backticks are needed because in is a Kotlin keyword, but the lookup key is plain "in".
     */
    var `in`: List<Aspects>? = null
    var lt: List<Aspects>? = null
    var mt: List<Aspects>? = null
    var nu: List<Aspects>? = null
    var pd: List<Aspects>? = null
    var psed: List<Aspects>? = null
    var rb: List<Aspects>? = null
    var rd: List<Aspects>? = null
    var sa: List<Aspects>? = null
    var utw: List<Aspects>? = null

    /**
     * Matching is exact and case-sensitive: "AC" or an unknown key returns null, the same result
     * as a known key whose list is unset.
     */
    fun getAspectsByKey(key: String): List<Aspects>? {
        return when (key) {
            "ac" -> ac
            "at" -> at
            "cl" -> cl
            "he" -> he
            "in" -> `in`
            "lt" -> lt
            "mt" -> mt
            "nu" -> nu
            "pd" -> pd
            "rb" -> rb
            "rd" -> rd
            "sa" -> sa
            "ead" -> ead
            "utw" -> utw
            "psed" -> psed
            else -> null
        }
    }
}
