/*
 * Moxy presenter binder for the gallery photo activity: getPresenterFields reports one presenter
 * field, tagged "presenter" with no presenter id and typed as GalleryPhotoParentPresenter. Moxy
 * asks providePresenter for an instance, which the activity's getPresenter creates, and then bind
 * stores that instance in the activity.
 */
package link.parent_side.gallery.photo.view;

public class GalleryPhotoParentViewActivity$$PresentersBinder extends moxy.PresenterBinder<link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity> {
    @Override @org.jetbrains.annotations.NotNull public java.util.List<moxy.presenter.PresenterField<? super link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity>> getPresenterFields() {
        java.util.List<moxy.presenter.PresenterField<? super link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity>> presenters = new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity> {
        public PresenterBinder() {
            super(
                "presenter",
                null,
                link.parent_side.gallery.photo.view.GalleryPhotoParentPresenter.class
            );
        }

        @Override public void bind(@org.jetbrains.annotations.NotNull link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity target, @org.jetbrains.annotations.NotNull moxy.MvpPresenter presenter) {
            // The cast holds because providePresenter returns a GalleryPhotoParentPresenter; the
            // target field is package-private, so this binder must stay in the activity's package.
            target.presenter = (link.parent_side.gallery.photo.view.GalleryPhotoParentPresenter) presenter; 
        }

        @Override @org.jetbrains.annotations.NotNull public moxy.MvpPresenter<?> providePresenter(@org.jetbrains.annotations.NotNull link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity target) {
            return target.getPresenter(); 
        }
    }
}
