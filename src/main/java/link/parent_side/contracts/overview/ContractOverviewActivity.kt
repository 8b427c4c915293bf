/*
 * Declares ContractOverviewActivity as an empty class with no members.
 */
package link.parent_side.contracts.overview

class ContractOverviewActivity
