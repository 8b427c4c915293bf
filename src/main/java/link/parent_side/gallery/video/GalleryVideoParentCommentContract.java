package link.parent_side.gallery.video;

import android.widget.Button;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Unless a method declares its own strategy, a command on this view replaces the earlier queued
 * one with the same tag and is then kept, so a view that attaches later gets only the latest call
 * of each method.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryVideoParentCommentContract extends BaseContract {
	void onError(String msg, String error);

	@StateStrategyType(OneExecutionStateStrategy.class)
	void onSentComment(Boolean response, String rawJsonResponse, Button btnAddComment);

	@StateStrategyType(OneExecutionStateStrategy.class)
	void onSendCommentError(Button btnAddComment);

	void onGotComments(Boolean response, String rawJsonResponse);

	@StateStrategyType(OneExecutionStateStrategy.class)
	void onRemovedVideo(String id);
}
