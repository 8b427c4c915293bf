/*
 * Declares the calls a presenter makes on the parent-side medical screen: progress, errors, and
 * raw response strings for the different record lists. The class-level strategy annotation applies
 * AddToEndSingleStrategy to every method for replay.
 */
package link.parent_side.medical;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface MedicalParentViewContract extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showResultAMICs(String response);


    void showResultMedications(String medication_id, boolean isLongTerm, String status, String response);
    void showResultAccidents(String medication_id, String response, String status);

    void showMedicinesResult(String response, boolean isFullMedications);

}
