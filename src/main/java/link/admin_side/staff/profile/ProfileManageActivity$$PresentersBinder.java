/*
 * Tells the Moxy library how to fill the activity's presenter field. getPresenterFields returns a
 * single field descriptor: its providePresenter builds a new ProfileManagePresenter, and its bind
 * casts the presenter Moxy hands back and stores it in the activity's package-visible presenter
 * field.
 */
package link.admin_side.staff.profile;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProfileManageActivity$$PresentersBinder extends moxy.PresenterBinder<ProfileManageActivity> {
    @Override
    public List<PresenterField<? super ProfileManageActivity>> getPresenterFields() {
        List<PresenterField<? super ProfileManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ProfileManageActivity> {
        public PresenterBinder() {
            // Ties the descriptor to the tag "presenter" and to ProfileManagePresenter.
            super("presenter", null, ProfileManagePresenter.class);
        }

        @Override
        public void bind(ProfileManageActivity target, MvpPresenter presenter) {
            target.presenter = (ProfileManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileManageActivity target) {
            return new ProfileManagePresenter();
        }
    }
}
