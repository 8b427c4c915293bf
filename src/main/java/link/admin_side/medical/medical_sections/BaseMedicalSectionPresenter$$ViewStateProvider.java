/*
 * Gives Moxy a fresh BaseMedicalSectionContract$$State to use as the view state for
 * BaseMedicalSectionPresenter.
 */
package link.admin_side.medical.medical_sections;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class BaseMedicalSectionPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.medical.medical_sections.BaseMedicalSectionContract$$State();
    }


}
