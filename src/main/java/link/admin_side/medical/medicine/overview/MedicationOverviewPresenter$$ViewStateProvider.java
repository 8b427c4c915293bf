/*
 * Gives Moxy a new MedicationOverviewContract$$State to serve as MedicationOverviewPresenter's
 * view state.
 */
package link.admin_side.medical.medicine.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MedicationOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MedicationOverviewContract$$State();
    }
}
