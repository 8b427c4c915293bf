/*
 * Lets the Moxy library create the HelpersAddPresenter for ActivityAddHelpers and put it into the
 * activity's presenter field. getPresenterFields returns one PresenterField on each call; its
 * providePresenter makes a new presenter and bind assigns it. For that assignment to compile, the
 * activity's presenter field must stay visible to this same-package class.
 */
package link.admin_side.manage.diaryhelpers.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * DO NOT MODIFY! MVP binder for the class
 */
public class ActivityAddHelpers$$PresentersBinder extends moxy.PresenterBinder<ActivityAddHelpers> {
    public class PresenterBinder extends PresenterField<ActivityAddHelpers> {
        public PresenterBinder() {
            super("presenter", null, HelpersAddPresenter.class);
        }

        @Override
        public void bind(ActivityAddHelpers target, MvpPresenter presenter) {
            target.presenter = (HelpersAddPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ActivityAddHelpers delegateTarget) {
            return new HelpersAddPresenter();
        }
    }


    @Override
    public List<PresenterField<? super ActivityAddHelpers>> getPresenterFields() {
        List<PresenterField<? super ActivityAddHelpers>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
