/*
 * Declares a class with no members, so it holds no state and has no behavior.
 */
package link.admin_side.contracts.overview

class DefaultContractsOverviewActivity {
}
