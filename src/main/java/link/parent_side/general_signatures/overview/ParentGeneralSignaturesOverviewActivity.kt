/*
 * Declares an empty activity class with no body or members.
 */
package link.parent_side.general_signatures.overview

class ParentGeneralSignaturesOverviewActivity
