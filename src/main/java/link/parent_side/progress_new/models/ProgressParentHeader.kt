/*
 * Declares an empty class with no members or behavior.
 */
package link.parent_side.progress_new.models

class ProgressParentHeader
