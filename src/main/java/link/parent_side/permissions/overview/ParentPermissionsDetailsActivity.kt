/*
 * Declares a class with no body, members, constructor or supertype.
 */
package link.parent_side.permissions.overview

class ParentPermissionsDetailsActivity
