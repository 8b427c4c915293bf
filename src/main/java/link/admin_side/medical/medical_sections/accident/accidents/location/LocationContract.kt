/*
 * Declares the view contract for the locations list by adding a showLocations callback to the base
 * contract. Under this strategy, Moxy keeps only the latest showLocations call for replay.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface LocationContract : BaseContract {
    fun showLocations(locations: List<Locations.LocationItem>?)
}
