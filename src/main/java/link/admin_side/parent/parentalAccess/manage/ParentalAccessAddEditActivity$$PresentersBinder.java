/*
 * Lets Moxy fill the activity's @InjectPresenter field. getPresenterFields describes one field
 * named "presenter" with no tag. providePresenter creates a new ParentalAccessAddEditPresenter
 * when one is needed, and bind assigns it to the activity.
 */
package link.admin_side.parent.parentalAccess.manage;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ParentalAccessAddEditActivity$$PresentersBinder extends moxy.PresenterBinder<ParentalAccessAddEditActivity> {

    @NonNull
    @Override
    public List<PresenterField<? super ParentalAccessAddEditActivity>> getPresenterFields() {

        List<PresenterField<? super ParentalAccessAddEditActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ParentalAccessAddEditActivity> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    ParentalAccessAddEditPresenter.class
            );
        }

        @NonNull
        @Override
        public MvpPresenter<?> providePresenter(@NonNull ParentalAccessAddEditActivity target) {
            return new ParentalAccessAddEditPresenter();

        }

        @Override
        public void bind(@NonNull ParentalAccessAddEditActivity target, @NonNull MvpPresenter presenter) {
            // The activity's presenter field is package-private, which is why this binder is
            // declared in the same package.
            target.presenter = (ParentalAccessAddEditPresenter) presenter;

        }
    }
}
