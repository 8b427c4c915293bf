package link.general.models

import java.io.Serializable

/**
 * Server folder of an uploaded file; the file name is appended to it.
 */
data class PathModelItem(
        val path: String?,
        val thumb: String?,
        val resized: String?
) : Serializable
