/*
 * Lets the presenter library create a SignaturesRequiredCheckPresenter for the departed children
 * activity and put it in that activity's signaturePresenter field. getPresenterFields lists one
 * field, providePresenter builds its instance, and bind assigns it.
 */
package link.parent_side.children.departed;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class ChildrenParentDepartedViewActivity$$PresentersBinder extends moxy.PresenterBinder<ChildrenParentDepartedViewActivity> {

    @Override
    public List<PresenterField<? super ChildrenParentDepartedViewActivity>> getPresenterFields() {
        // Sized for the one field it holds.
        ArrayList<PresenterField<? super ChildrenParentDepartedViewActivity>> presenters = new ArrayList<PresenterField<? super ChildrenParentDepartedViewActivity>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenParentDepartedViewActivity> {

        public PresenterBinder() {
            // The tag is the field's name, which is the same field bind writes to.
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        @Override
        public void bind(ChildrenParentDepartedViewActivity target, MvpPresenter presenter) {
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenParentDepartedViewActivity delegated) {
            // Each call returns a new presenter and reads nothing from the activity.
            return new SignaturesRequiredCheckPresenter();
        }

    }
}
