/*
 * Records every call on the video-comment view as a Moxy command and forwards it to whichever
 * views are attached, so a view that attaches later can be brought up to date by replaying the
 * queue. Each interface method builds a command, hands it to the command queue before touching any
 * view, calls the same method on each attached view, and then lets the queue apply the command's
 * strategy a second time. The nested command classes hold the call's arguments and replay them
 * through apply(). Each command's tag and strategy decide whether it is kept, replaced by a newer
 * call or dropped after one delivery.
 */
package link.parent_side.gallery.video;

import android.widget.Button;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class GalleryVideoParentCommentContract$$State extends MvpViewState<GalleryVideoParentCommentContract> implements GalleryVideoParentCommentContract {

	/**
	 * Every override below follows this same order: queue first, then deliver, then the
	 * after-delivery step of the strategy.
	 */
	@Override
	public void onError(String msg, String error) {
		OnErrorCommand onErrorCommand = new OnErrorCommand(msg, error);
		// The command is queued before the view check so that a call made while no view is
		// attached is still replayed once one attaches.
		viewCommands.beforeApply(onErrorCommand);

		// With no view attached the method returns before afterApply, so a one-shot command stays
		// queued until some view has received it.
		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onError(msg, error);
		}

		// For a OneExecutionStateStrategy command this step removes it from the queue once
		// delivered; an AddToEndSingleStrategy command stays in the queue.
		viewCommands.afterApply(onErrorCommand);
	}

	@Override
	public void onSentComment(Boolean response, String rawJsonResponse, Button btnAddComment) {
		// The command keeps a reference to the Button for as long as it stays in the queue.
		OnSentCommentCommand onSentCommentCommand = new OnSentCommentCommand(response, rawJsonResponse, btnAddComment);
		viewCommands.beforeApply(onSentCommentCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onSentComment(response, rawJsonResponse, btnAddComment);
		}

		viewCommands.afterApply(onSentCommentCommand);
	}

	@Override
	public void onSendCommentError(Button btnAddComment) {
		OnSendCommentErrorCommand onSendCommentErrorCommand = new OnSendCommentErrorCommand(btnAddComment);
		viewCommands.beforeApply(onSendCommentErrorCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onSendCommentError(btnAddComment);
		}

		viewCommands.afterApply(onSendCommentErrorCommand);
	}

	@Override
	public void onGotComments(Boolean response, String rawJsonResponse) {
		OnGotCommentsCommand onGotCommentsCommand = new OnGotCommentsCommand(response, rawJsonResponse);
		viewCommands.beforeApply(onGotCommentsCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onGotComments(response, rawJsonResponse);
		}

		viewCommands.afterApply(onGotCommentsCommand);
	}

	@Override
	public void onRemovedVideo(String id) {
		OnRemovedVideoCommand onRemovedVideoCommand = new OnRemovedVideoCommand(id);
		viewCommands.beforeApply(onRemovedVideoCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onRemovedVideo(id);
		}

		viewCommands.afterApply(onRemovedVideoCommand);
	}

	@Override
	public void showProgress() {
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		viewCommands.beforeApply(showProgressCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.showProgress();
		}

		viewCommands.afterApply(showProgressCommand);
	}

	@Override
	public void hideProgress() {
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		viewCommands.beforeApply(hideProgressCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.hideProgress();
		}

		viewCommands.afterApply(hideProgressCommand);
	}

	@Override
	public void showError(String error) {
		ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
		viewCommands.beforeApply(showErrorCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.showError(error);
		}

		viewCommands.afterApply(showErrorCommand);
	}

	@Override
	public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
		OnGotChildrenCommand onGotChildrenCommand = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
		viewCommands.beforeApply(onGotChildrenCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
		}

		viewCommands.afterApply(onGotChildrenCommand);
	}

	@Override
	public void onGotChildren(String result) {
		// This overload's command uses the same tag "onGotChildren" as the list-based overload.
		// Under AddToEndSingleStrategy a call to either one therefore removes the queued command
		// of the other.
		OnGotChildren1Command onGotChildrenCommand = new OnGotChildren1Command(result);
		viewCommands.beforeApply(onGotChildrenCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onGotChildren(result);
		}

		viewCommands.afterApply(onGotChildrenCommand);
	}

	@Override
	public void onGotRooms(String result) {
		OnGotRoomsCommand onGotRoomsCommand = new OnGotRoomsCommand(result);
		viewCommands.beforeApply(onGotRoomsCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.onGotRooms(result);
		}

		viewCommands.afterApply(onGotRoomsCommand);
	}

	@Override
	public void showRoomsResult(List<BaseRoom> result) {
		ShowRoomsResultCommand showRoomsResultCommand = new ShowRoomsResultCommand(result);
		viewCommands.beforeApply(showRoomsResultCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.showRoomsResult(result);
		}

		viewCommands.afterApply(showRoomsResultCommand);
	}

	@Override
	public void showAdminsResult(List<Admin> result) {
		ShowAdminsResultCommand showAdminsResultCommand = new ShowAdminsResultCommand(result);
		viewCommands.beforeApply(showAdminsResultCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.showAdminsResult(result);
		}

		viewCommands.afterApply(showAdminsResultCommand);
	}

	@Override
	public void showChildrenResult(List<BaseChild> result) {
		ShowChildrenResultCommand showChildrenResultCommand = new ShowChildrenResultCommand(result);
		viewCommands.beforeApply(showChildrenResultCommand);

		if (hasNotView()) return;

		for (GalleryVideoParentCommentContract view : views) {
			view.showChildrenResult(result);
		}

		viewCommands.afterApply(showChildrenResultCommand);
	}

	/**
	 * Kept under AddToEndSingleStrategy, so only the latest error message and error pair is
	 * replayed to a newly attached view.
	 */
	public class OnErrorCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final String msg;
		public final String error;

		OnErrorCommand(String msg, String error) {
			super("onError", AddToEndSingleStrategy.class);
			this.msg = msg;
			this.error = error;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onError(msg, error);
		}
	}

	/**
	 * Delivered once: after a view has received it, the send result is not shown again when a view
	 * re-attaches.
	 */
	public class OnSentCommentCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final Boolean response;
		public final String rawJsonResponse;
		public final Button btnAddComment;

		OnSentCommentCommand(Boolean response, String rawJsonResponse, Button btnAddComment) {
			super("onSentComment", OneExecutionStateStrategy.class);
			this.response = response;
			this.rawJsonResponse = rawJsonResponse;
			this.btnAddComment = btnAddComment;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onSentComment(response, rawJsonResponse, btnAddComment);
		}
	}

	/**
	 * One-shot like the send result, so a failed send is reported to a view only once.
	 */
	public class OnSendCommentErrorCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final Button btnAddComment;

		OnSendCommentErrorCommand(Button btnAddComment) {
			super("onSendCommentError", OneExecutionStateStrategy.class);
			this.btnAddComment = btnAddComment;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onSendCommentError(btnAddComment);
		}
	}

	/**
	 * Only the latest comment load is kept for replay. Loading again replaces the previous result
	 * in the queue rather than adding to it.
	 */
	public class OnGotCommentsCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final Boolean response;
		public final String rawJsonResponse;

		OnGotCommentsCommand(Boolean response, String rawJsonResponse) {
			super("onGotComments", AddToEndSingleStrategy.class);
			this.response = response;
			this.rawJsonResponse = rawJsonResponse;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onGotComments(response, rawJsonResponse);
		}
	}

	/**
	 * One-shot, so a removal notice reaches a view once and does not repeat for a later view.
	 */
	public class OnRemovedVideoCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final String id;

		OnRemovedVideoCommand(String id) {
			super("onRemovedVideo", OneExecutionStateStrategy.class);
			this.id = id;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onRemovedVideo(id);
		}
	}

	/**
	 * Show and hide progress use different tags, so both can sit in the queue. Each new call moves
	 * its own command to the end. For example, show then hide gives [show, hide], and replay ends
	 * hidden. A later show gives [hide, show], and replay ends with the progress visible.
	 */
	public class ShowProgressCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		ShowProgressCommand() {
			super("showProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.showProgress();
		}
	}

	/**
	 * The counterpart of ShowProgressCommand. Its place relative to that command in the queue
	 * decides the final progress state after replay.
	 */
	public class HideProgressCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.hideProgress();
		}
	}

	/**
	 * Kept separately from OnErrorCommand because its tag differs, so both kinds of error can be
	 * replayed.
	 */
	public class ShowErrorCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final String error;

		ShowErrorCommand(String error) {
			super("showError", AddToEndSingleStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.showError(error);
		}
	}

	/**
	 * Carries the three lists as given. Replay passes the same list objects to the view, so
	 * changes made to them after the call show up on replay.
	 */
	public class OnGotChildrenCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final List<Child> activeChildren;
		public final List<Child> archivedChildren;
		public final List<Child> deletedChildren;

		OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
			super("onGotChildren", AddToEndSingleStrategy.class);
			this.activeChildren = activeChildren;
			this.archivedChildren = archivedChildren;
			this.deletedChildren = deletedChildren;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
		}
	}

	public class OnGotChildren1Command extends ViewCommand<GalleryVideoParentCommentContract> {
		public final String result;

		OnGotChildren1Command(String result) {
			// The tag is shared with OnGotChildrenCommand. The "1" in the class name only
			// separates the two overloads.
			super("onGotChildren", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onGotChildren(result);
		}
	}

	/**
	 * Only the latest raw rooms result is kept for replay.
	 */
	public class OnGotRoomsCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final String result;

		OnGotRoomsCommand(String result) {
			super("onGotRooms", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.onGotRooms(result);
		}
	}

	/**
	 * Holds the list passed in, not a copy, and replays only the most recent rooms list.
	 */
	public class ShowRoomsResultCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final List<BaseRoom> result;

		ShowRoomsResultCommand(List<BaseRoom> result) {
			super("showRoomsResult", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.showRoomsResult(result);
		}
	}

	/**
	 * Only the most recent admins list survives in the queue for a re-attaching view.
	 */
	public class ShowAdminsResultCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final List<Admin> result;

		ShowAdminsResultCommand(List<Admin> result) {
			super("showAdminsResult", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.showAdminsResult(result);
		}
	}

	/**
	 * Like the other result commands, a newer call replaces the queued one with the same tag
	 * "showChildrenResult".
	 */
	public class ShowChildrenResultCommand extends ViewCommand<GalleryVideoParentCommentContract> {
		public final List<BaseChild> result;

		ShowChildrenResultCommand(List<BaseChild> result) {
			super("showChildrenResult", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(GalleryVideoParentCommentContract mvpView) {
			mvpView.showChildrenResult(result);
		}
	}
}
