/*
 * Connects a RegisterTodayPresenter to RegisterTodayFragment for Moxy. The single field
 * description builds the presenter without arguments and writes it into the fragment's presenter
 * field.
 */
package link.admin_side.register.today;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new RegisterTodayPresenter when none exists
 * yet.
 */
public class RegisterTodayFragment$$PresentersBinder extends PresenterBinder<RegisterTodayFragment> {
    @Override
    public List<PresenterField<? super RegisterTodayFragment>> getPresenterFields() {
        List<PresenterField<? super RegisterTodayFragment>> presenters = new ArrayList<>(1);
        // A list of size one, because the fragment has exactly one presenter field.
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<RegisterTodayFragment> {
        public PresenterBinder() {
            // The string "presenter" names the field that bind assigns. The class is the type that
            // bind casts to.
            super("presenter", null, RegisterTodayPresenter.class);
        }

        @Override
        public void bind(RegisterTodayFragment target, MvpPresenter presenter) {
            // The cast matches the class declared in the constructor.
            target.presenter = (RegisterTodayPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterTodayFragment target) {
            // The fragment is not used, so the presenter has no reference to its view until Moxy
            // attaches one.
            return new RegisterTodayPresenter();
        }
    }

}
