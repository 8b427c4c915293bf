/*
 * Declares the callbacks the accident overview fragment implements, one error method and one
 * result method for each request: accident list, delete, location, single record and complete
 * course. With AddToEndSingleStrategy, Moxy keeps only the latest call of each method for replay
 * to a re-attached view.
 */
package link.admin_side.medical.medical_sections.accident;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.BaseMedicalSectionContract;
import link.admin_side.medical.medical_sections.data.Accident;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface AccidentMedicalOverviewView extends BaseMedicalSectionContract {

    void showAccidentError(String error);

    void showAccidentResult(String json);

    void showDeleteError(String error);

    void showDeleteResult(String json);

    void showLocationError(String error);

    void showLocationResult(String json);

    void showAccidentViewError(String error);

    /**
     * Carries the view flag, child and accident item back, so the fragment can build its intent
     * without storing them itself.
     */
    void showAccidentViewResult(String json, boolean view, Child child, Accident.AccidentItem item);

    void showCompleteCourseError(String error);

    void showCompleteCourseResult(String json);
}
