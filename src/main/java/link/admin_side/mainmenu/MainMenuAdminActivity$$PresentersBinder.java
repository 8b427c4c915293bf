/*
 * Connects MainMenuAdminActivity to its MainMenuPresenter for Moxy. getPresenterFields returns a
 * single PresenterField, the nested PresenterBinder, which names the field presenter, builds a
 * fresh MainMenuPresenter whenever asked, and writes the instance Moxy supplies into the
 * activity's presenter field.
 */
package link.admin_side.mainmenu;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import org.jetbrains.annotations.NotNull;

/**
 * The superclass is written as moxy.PresenterBinder because inside this class the simple name
 * PresenterBinder means the nested class below.
 */
public class MainMenuAdminActivity$$PresentersBinder extends moxy.PresenterBinder<MainMenuAdminActivity> {

    @NotNull
    @Override
    public List<PresenterField<? super MainMenuAdminActivity>> getPresenterFields() {
        List<PresenterField<? super MainMenuAdminActivity>> presenterFields = new ArrayList<>(1);

        // bind presenter
        PresenterField presenterInfo = new PresenterBinder();
        presenterFields.add(presenterInfo);

        return presenterFields;
    }

    public class PresenterBinder extends PresenterField<MainMenuAdminActivity> {
        public PresenterBinder() {
            super("presenter", null, MainMenuPresenter.class);
        }

        @Override
        public void bind(@NotNull MainMenuAdminActivity view, @NotNull MvpPresenter presenter) {
            // The cast requires the instance Moxy passes in to be a MainMenuPresenter.
            view.presenter = (MainMenuPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(@NotNull MainMenuAdminActivity delegateView) {
            // Nothing is taken from the activity; each call uses the default constructor.
            return new MainMenuPresenter();
        }
    }
}
