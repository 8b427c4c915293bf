/*
 * Tells Moxy which presenter fields SignParentPermissionsActivity has and how to fill them. Each
 * PresenterField makes a presenter through providePresenter and writes it into the activity
 * through bind.
 */
package link.parent_side.permissions;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

/**
 * Binds the presenter fields of SignParentPermissionsActivity for Moxy, creating each through providePresenter.
 */
public class SignParentPermissionsActivity$$PresentersBinder extends PresenterBinder<SignParentPermissionsActivity> {

    @Override
    public List<PresenterField<? super SignParentPermissionsActivity>> getPresenterFields() {
        List<PresenterField<? super SignParentPermissionsActivity>> presenters = new ArrayList<>(1);
        PresenterField presenterField;

        // The field is keyed by the name of the activity field it fills.
        presenterField = new PresenterField<SignParentPermissionsActivity>("signaturePresenter", null, SignaturesRequiredCheckPresenter.class) {
            @Override
            public void bind(SignParentPermissionsActivity target, MvpPresenter presenter) {
                // The activity field is assigned directly, so it must stay reachable from this
                // package, and it must keep the presenter's type for the cast.
                target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(SignParentPermissionsActivity target) {
                // Each call makes a new presenter with no arguments.
                return new SignaturesRequiredCheckPresenter();
            }
        };
        presenters.add(presenterField);

        return presenters;
    }
}
