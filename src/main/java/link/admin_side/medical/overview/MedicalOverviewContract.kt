/*
 * Declares the medical overview screen's own view calls on top of BaseContract; presenters call
 * them and MedicalOverviewContract$$State forwards them or keeps them for replay.
 */
package link.admin_side.medical.overview

import link.admin_side.children.data.Child
import link.general.models.CardInfo
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Applies one strategy to every method here, so replay to a newly attached view keeps only the
 * latest call of each kind.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MedicalOverviewContract : BaseContract {
    fun showResult(result: String)
    fun showRooms(result: String)
    fun showChildren(result: String)
    fun showData(
        result: String,
        id: String,
        medId: String,
        child: Child,
        cardInfo: CardInfo
    )
}
