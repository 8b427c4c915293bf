/*
 * Connects MultiUploadPhotoFragment to its Moxy presenter. getPresenterFields returns one
 * PresenterField: its providePresenter asks the fragment for an instance, and its bind writes the
 * instance it is given into the fragment's presenter field.
 */
package link.general.managers.multiupload.photo;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class MultiUploadPhotoFragment$$PresentersBinder extends moxy.PresenterBinder<MultiUploadPhotoFragment> {

    @Override
    public List<PresenterField<? super MultiUploadPhotoFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super MultiUploadPhotoFragment>> presenters = new ArrayList<PresenterField<? super MultiUploadPhotoFragment>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MultiUploadPhotoFragment> {

        public PresenterBinder() {
            // The tag "presenter" and a null presenter id identify this field.
            // MultiUploadPhotoPresenter.class is the type that the cast in bind expects.
            super("presenter", null, MultiUploadPhotoPresenter.class);
        }

        @Override
        public void bind(MultiUploadPhotoFragment target, MvpPresenter presenter) {
            target.presenter = (MultiUploadPhotoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MultiUploadPhotoFragment delegated) {
            // The fragment decides how the presenter is built, so any constructor arguments come
            // from it.
            return delegated.getPresenter();
        }

    }
}
