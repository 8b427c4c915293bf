/*
 * Gives Moxy the MedicalConcernAddContract$$State that keeps the view commands sent by
 * MedicalConcernAddPresenter.
 */
package link.admin_side.medical.medical_sections.concern.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MedicalConcernAddPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MedicalConcernAddContract$$State();
    }
}
