/*
 * Declares an empty activity class that has no members or behaviour.
 */
package link.parent_side.children.auth

class ParentAuthChildrenOverviewActivity
