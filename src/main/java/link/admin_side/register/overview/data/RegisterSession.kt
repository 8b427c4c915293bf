/*
 * One register session: its ordinal number and nullable start, end and total strings.
 */
package link.admin_side.register.overview.data

import java.io.Serializable

data class RegisterSession (
        // Wievielte diese Session war ?
        val number : Int,
        val start : String?,
        val end : String?,
        val total : String?
) : Serializable
