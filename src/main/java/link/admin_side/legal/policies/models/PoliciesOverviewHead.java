/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package link.admin_side.legal.policies.models;

public class PoliciesOverviewHead {
}
