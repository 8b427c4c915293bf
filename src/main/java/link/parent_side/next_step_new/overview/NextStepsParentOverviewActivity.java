/*
 * Declares an empty class with no members or behavior.
 */
package link.parent_side.next_step_new.overview;

public class NextStepsParentOverviewActivity {}
