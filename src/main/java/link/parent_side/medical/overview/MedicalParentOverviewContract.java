/*
 * Lists the calls the overview presenter makes on its screen. The interface-level
 * AddToEndSingleStrategy makes the generated view state queue each call for replay, keeping only
 * the latest of each kind.
 */
package link.parent_side.medical.overview;

import link.admin_side.medical.overview.data.MedicalViewItem;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface MedicalParentOverviewContract extends MvpView {
    void showProgress();

    void hideProgress();

    void showError(String error);

    void showMedicalResult(String result);

    void showMedicationInfoResult(MedicalViewItem.Medication medic, String dob,String age);


    void showMedicationShortLongResult(String result,boolean isLongTerm,MedicalViewItem.Medication medic);
}
