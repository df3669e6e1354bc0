/*
 * A serializable pair of type and path that prints as "type/path" and compares by both strings, so
 * it can serve as a map or set key.
 */
package fi.hs.android.common.api.model

import java.io.Serializable

class EditionPath(val type: String, val path: String) : Serializable {

    override fun toString(): String {
        return "$type/$path"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is EditionPath) return false

        if (type != other.type) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Combines both fields with the usual 31 multiplier to match equals.
        result = 31 * result + path.hashCode()
        return result
    }


}
