/*
 * Declares a list-item model built from a context, an optional NSNote and a ProgressItemPath; the
 * note and path are kept as private read-only properties.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.content.Context
import link.parent_side.short_term.view.data.NSNote
import link.parent_side.short_term.view.data.ProgressItemPath

class AOLShortTermView(context: Context,
                              private val note: NSNote?,
                              private val progressItemPath: ProgressItemPath)
