/*
 * Declares a class with no supertype, members or behaviour of its own.
 */
package link.admin_side.daily.nappies.manage

class NappiesChildrenAddPresenter
