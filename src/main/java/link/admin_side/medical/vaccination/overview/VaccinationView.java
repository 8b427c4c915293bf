/*
 * Lists the screen calls the presenter makes: progress, errors, results and delete confirmation.
 * The class-level AddToEndSingleStrategy applies to every method.
 */
package link.admin_side.medical.vaccination.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface VaccinationView extends MvpView {
    @SuppressWarnings("unused")
    void showProgress();
    @SuppressWarnings("unused")
    void hideProgress();
    @SuppressWarnings("unused")
    void showError(String result);
    @SuppressWarnings("unused")
    void showResult(String result);
    void deleteItem(String response);
}
