/*
 * Lets the presenter library fill ChildrenIncludedViewActivity.presenter: the single returned
 * field descriptor builds a new ChildrenIncludedViewPresenter in providePresenter and, in bind,
 * casts the supplied presenter and assigns it to the activity.
 */
package link.admin_side.children.included.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Presenter binder for ChildrenIncludedViewActivity
 */

public class ChildrenIncludedViewActivity$$PresentersBinder extends moxy.PresenterBinder<ChildrenIncludedViewActivity> {
    @Override
    public List<PresenterField<? super ChildrenIncludedViewActivity>> getPresenterFields() {
        List<PresenterField<? super ChildrenIncludedViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenIncludedViewActivity>{
        public PresenterBinder() {
            // The tag is the name of the activity field it fills; no presenter id is given.
            super("presenter", null, ChildrenIncludedViewPresenter.class);
        }

        @Override
        public void bind(ChildrenIncludedViewActivity target, MvpPresenter presenter) {
            // The cast assumes the presenter handed in is the ChildrenIncludedViewPresenter type
            // declared above.
            target.presenter = (ChildrenIncludedViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenIncludedViewActivity target) {
            return new ChildrenIncludedViewPresenter();
        }
    }

}
