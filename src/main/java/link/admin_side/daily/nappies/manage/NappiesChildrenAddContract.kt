/*
 * Declares an interface with no members, so it imposes nothing on implementers.
 */
package link.admin_side.daily.nappies.manage

interface NappiesChildrenAddContract
