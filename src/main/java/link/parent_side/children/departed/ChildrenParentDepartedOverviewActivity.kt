/*
 * Declares an empty class with no members or behaviour of its own.
 */
package link.parent_side.children.departed

class ChildrenParentDepartedOverviewActivity
