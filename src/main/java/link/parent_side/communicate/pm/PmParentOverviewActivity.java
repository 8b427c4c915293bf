/*
 * Declares an empty PmParentOverviewActivity class with no members.
 */
package link.parent_side.communicate.pm;

public class PmParentOverviewActivity {}
