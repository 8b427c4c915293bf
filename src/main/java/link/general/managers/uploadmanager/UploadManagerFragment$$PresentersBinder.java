/*
 * Lets Moxy give UploadManagerFragment its presenter. The single PresenterField builds one through
 * the fragment's providePresenter, and bind writes it into the fragment's presenter field.
 */
package link.general.managers.uploadmanager;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance made by providePresenter.
 */
public class UploadManagerFragment$$PresentersBinder extends moxy.PresenterBinder<UploadManagerFragment> {

    @Override
    public List<PresenterField<? super UploadManagerFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super UploadManagerFragment>> presenters = new ArrayList<PresenterField<? super UploadManagerFragment>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<UploadManagerFragment> {

        public PresenterBinder() {
            // The tag "presenter" with a null id identifies this field.
            // UploadManagerPresenter.class is the type that the cast in bind expects.
            super("presenter", null, UploadManagerPresenter.class);
        }

        @Override
        public void bind(UploadManagerFragment target, MvpPresenter presenter) {
            target.presenter = (UploadManagerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(UploadManagerFragment delegated) {
            // Construction is left to the fragment because UploadManagerPresenter needs an
            // AsyncHttpClient passed in.
            return delegated.providePresenter();
        }

    }
}
