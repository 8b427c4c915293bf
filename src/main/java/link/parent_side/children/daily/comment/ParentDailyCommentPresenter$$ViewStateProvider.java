/*
 * Supplies Moxy with a fresh ParentDailyCommentView state object each time the presenter asks for
 * one.
 */
package link.parent_side.children.daily.comment;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentDailyCommentPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentDailyCommentView$$State();
    }

}
