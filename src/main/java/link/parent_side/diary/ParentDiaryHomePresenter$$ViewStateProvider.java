/*
 * Supplies Moxy with the view state for ParentDiaryHomePresenter; each call creates a separate
 * ParentDiaryHomeView$$State instance.
 */
package link.parent_side.diary;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentDiaryHomePresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentDiaryHomeView$$State();
    }

}
