/*
 * Tells the presenter framework how to fill the activity's single presenter field.
 * getPresenterFields returns one descriptor; its providePresenter asks the activity for a new
 * presenter, and its bind stores the supplied presenter into the activity's field.
 */
package link.admin_side.galleries.imagegallery.edit;

public class GalleryPhotoEditActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity>
{
    public class PresenterBinder extends moxy.presenter.PresenterField<link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity>
    {
        public PresenterBinder()
        {
            // The field name presenter, a null tag and the presenter class together identify this
            // binding.
            super("presenter", null, link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditPresenter.class);
        }

        @Override
        public void bind(link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity target, moxy.MvpPresenter presenter)
        {
            // Writes the activity's field directly, so that field must stay non-private and keep
            // this type.
            target.presenter = (link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity target)
        {
            return target.getPresenter();
        }
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity>> getPresenterFields()
    {
        java.util.List<moxy.presenter.PresenterField<? super link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity>> bindings = new java.util.ArrayList<moxy.presenter.PresenterField<? super link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity>>(1);
        bindings.add(new link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity$$PresentersBinder.PresenterBinder());
        return bindings;
    }
}
