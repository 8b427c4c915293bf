/*
 * Empty class with no fields or methods, so it defines no behaviour.
 */
package link.admin_side.legal.policies.overview;

public class PoliciesOverviewActivity {
}
