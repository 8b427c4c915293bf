/*
 * Declares an empty class with no members or behaviour in this package.
 */
package link.parent_side.register.overview

class RegisterParentOverviewFragment
