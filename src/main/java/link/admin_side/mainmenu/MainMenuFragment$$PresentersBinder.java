/*
 * Moxy binder that tells the framework MainMenuFragment has one injected presenter field.
 * getPresenterFields returns a single descriptor. That descriptor creates a new
 * ControlCentrePresenter through providePresenter and stores it into the fragment's
 * controlCentrePresenter field through bind. The framework then reuses or recreates the presenter
 * across the fragment's lifecycle.
 */
package link.admin_side.mainmenu;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.mainmenu.control_centre.ControlCentrePresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import org.jetbrains.annotations.NotNull;

public class MainMenuFragment$$PresentersBinder extends PresenterBinder<MainMenuFragment> {

    @NotNull
    @Override
    public List<PresenterField<? super MainMenuFragment>> getPresenterFields() {
        List<PresenterField<? super MainMenuFragment>> presenterFields = new ArrayList<>(1);

        // bind controlCentrePresenter
        PresenterField controlCentrePresenterInfo = new ControlCentrePresenterBinder();
        presenterFields.add(controlCentrePresenterInfo);

        return presenterFields;
    }

    public class ControlCentrePresenterBinder extends PresenterField<MainMenuFragment> {
        public ControlCentrePresenterBinder() {
            // The first argument names the fragment field being bound. The null tag makes the
            // framework use its default tag for this presenter class.
            super("controlCentrePresenter", null, ControlCentrePresenter.class);
        }

        @Override
        public void bind(@NotNull MainMenuFragment view, @NotNull MvpPresenter presenter) {
            // Writes straight into the package-visible field, so that field in MainMenuFragment
            // cannot be made private.
            view.controlCentrePresenter = (ControlCentrePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(@NotNull MainMenuFragment delegateView) {
            return new ControlCentrePresenter();
        }
    }
}
