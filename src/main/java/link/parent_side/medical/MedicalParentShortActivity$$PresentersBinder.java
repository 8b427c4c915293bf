/*
 * Lets Moxy fill MedicalParentShortActivity's signaturePresenter field. getPresenterFields returns
 * one binder, tagged "signaturePresenter" for the SignaturesRequiredCheckPresenter class. Its
 * providePresenter creates a new presenter on each call and ignores the activity passed in. Its
 * bind casts Moxy's instance and writes it into the activity's field.
 */
package link.parent_side.medical;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class MedicalParentShortActivity$$PresentersBinder extends moxy.PresenterBinder<MedicalParentShortActivity> {

    @Override
    public List<PresenterField<? super MedicalParentShortActivity>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new SignaturePresenterBinder());
        return list;
    }

    public class SignaturePresenterBinder extends PresenterField<MedicalParentShortActivity> {

        public SignaturePresenterBinder() {
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        @Override
        public void bind(MedicalParentShortActivity target, MvpPresenter presenter) {
            // The direct write needs the activity's field to be non-private and visible from this
            // package; any other presenter type would throw ClassCastException at this cast.
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicalParentShortActivity target) {
            return new SignaturesRequiredCheckPresenter();
        }
    }
}
