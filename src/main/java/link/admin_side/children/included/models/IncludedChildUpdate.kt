/*
 * Wraps a map from string keys to each child's module inclusion flags.
 */
package link.admin_side.children.included.models

import java.util.HashMap

data class IncludedChildUpdate(
    val data: HashMap<String, ChildToUpdate>,
)
