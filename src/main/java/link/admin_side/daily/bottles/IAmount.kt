package link.admin_side.daily.bottles

/**
 * Told when an amount was added to a child's bottle.
 */
interface IAmount {
    fun amountAdded(bottleAmount: String, bottleId: String)
}
