/*
 * Adds showResult for the vaccination list's JSON to the base contract, with
 * AddToEndSingleStrategy set by the annotation.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChildVaccinationView extends BaseContract {

    void showResult(String result);

}
