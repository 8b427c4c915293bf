/*
 * Lets the presenter library create the activity's one presenter and assign it to the
 * signaturePresenter field. The library reads the fields from getPresenterFields, asks each for a
 * presenter through providePresenter, then hands the instance to bind.
 */
package link.parent_side.children.auth;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class ParentAuthChildViewActivity$$PresentersBinder extends moxy.PresenterBinder<ParentAuthChildViewActivity> {

    @Override
    public List<PresenterField<? super ParentAuthChildViewActivity>> getPresenterFields() {
        // Capacity 1 matches the single presenter field that is added below.
        ArrayList<PresenterField<? super ParentAuthChildViewActivity>> presenters = new ArrayList<PresenterField<? super ParentAuthChildViewActivity>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ParentAuthChildViewActivity> {

        public PresenterBinder() {
            // The tag is the field's own name, and bind writes to that same field.
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        @Override
        public void bind(ParentAuthChildViewActivity target, MvpPresenter presenter) {
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentAuthChildViewActivity delegated) {
            // Each call builds a new SignaturesRequiredCheckPresenter with no arguments taken from
            // the activity.
            return new SignaturesRequiredCheckPresenter();
        }

    }
}
