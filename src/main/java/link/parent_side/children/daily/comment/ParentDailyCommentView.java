package link.parent_side.children.daily.comment;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * A daily note with its comments for the parent; answers come back as raw response text.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentDailyCommentView extends BaseContract {

    void showComments(String json);

    void addComment(String json);
}
