/*
 * Tells the Moxy library how to create the overview fragment's presenter and how to put it into
 * the fragment. getPresenterFields returns one field binder. That binder's providePresenter makes
 * a new presenter, and bind assigns it to the fragment's package-visible presenter field.
 */
package link.admin_side.manage.profilesection.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProfileSectionsOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ProfileSectionsOverviewFragment> {

    @Override
    public List<PresenterField<? super ProfileSectionsOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ProfileSectionsOverviewFragment>> presenters = new ArrayList<>(1);

        PresenterBinder presenterBinder = new PresenterBinder();
        presenters.add(presenterBinder);

        return presenters;
    }


    public class PresenterBinder extends PresenterField<ProfileSectionsOverviewFragment> {
        public PresenterBinder() {
            // The tag matches the name of the target field that bind assigns.
            super("presenter", null, ProfileSectionsOverviewPresenter.class);
        }

        @Override
        public void bind(ProfileSectionsOverviewFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever creates this presenter type.
            target.presenter = (ProfileSectionsOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileSectionsOverviewFragment target) {
            return new ProfileSectionsOverviewPresenter();
        }
    }

}
