/*
 * Moxy binder that supplies and injects the activity's presenter. getPresenterFields hands Moxy a
 * one-element list holding a single field descriptor tagged "presenter" for
 * ProfileAddEditPresenter. Moxy calls providePresenter to build a new instance and then bind to
 * store it in the activity. Because bind assigns the field directly, the field must stay
 * accessible from this package.
 */
package link.admin_side.manage.profilesection.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProfileActivityAddEdit$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit> {
    @Override
    public List<PresenterField<? super link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit>> getPresenterFields() {
        List<PresenterField<? super ProfileActivityAddEdit>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }


    public class PresenterBinder extends PresenterField<link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit> {
        public PresenterBinder() {
            super("presenter", null, ProfileAddEditPresenter.class);
        }

        @Override
        public void bind(link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit target, MvpPresenter presenter) {
            // The cast holds because providePresenter is the source of the instance and it always
            // returns a ProfileAddEditPresenter.
            target.presenter = (ProfileAddEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit target) {
            return new ProfileAddEditPresenter();
        }
    }

}
