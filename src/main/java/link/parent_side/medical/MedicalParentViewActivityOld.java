/*
 * Declares an empty public class with no members, state or behaviour of its own.
 */
package link.parent_side.medical;

public class MedicalParentViewActivityOld {}
