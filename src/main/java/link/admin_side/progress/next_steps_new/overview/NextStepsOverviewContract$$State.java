/*
 * Records every call made to the next-steps overview view and delivers it to the attached views,
 * so that a view attached later can be brought to the same state. Each public method wraps its
 * arguments in a command object and passes it to viewCommands.beforeApply first, so the command is
 * queued even when no view is attached. It then calls the same method on each attached view and,
 * only then, calls afterApply. Every command uses AddToEndSingleStrategy, which keeps only the
 * newest command of each kind in the queue, so a replay shows the latest result, error or progress
 * state rather than the whole history.
 */
package link.admin_side.progress.next_steps_new.overview;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class NextStepsOverviewContract$$State extends MvpViewState<NextStepsOverviewContract> implements NextStepsOverviewContract {

	@Override
	public void showResult(NextStepsOverviewModel result) {
		ShowResultCommand showResultCommand = new ShowResultCommand(result);
		// Queued before the view check, so a call made while the screen is detached is still
		// replayed on reattach.
		this.viewCommands.beforeApply(showResultCommand);

		// With no view attached, the method returns early and afterApply is skipped, so the
		// command simply waits in the queue.
		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.showResult(result);
			}

		// Lets the strategy adjust the queue now that the views have received the call.
		this.viewCommands.afterApply(showResultCommand);
	}

	@Override
	public void showProgress() {
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		this.viewCommands.beforeApply(showProgressCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.showProgress();
			}

		this.viewCommands.afterApply(showProgressCommand);
	}

	@Override
	public void hideProgress() {
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		this.viewCommands.beforeApply(hideProgressCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.hideProgress();
			}

		this.viewCommands.afterApply(hideProgressCommand);
	}

	@Override
	public void showError(String text) {
		ShowErrorCommand showErrorCommand = new ShowErrorCommand(text);
		this.viewCommands.beforeApply(showErrorCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.showError(text);
			}

		this.viewCommands.afterApply(showErrorCommand);
	}

	@Override
	public void onGotChildren(List<Child> children, List<Child> children1, List<Child> children2) {
		// The three lists keep their order: the first, second and third arguments become the
		// active, archived and deleted lists of the command.
		OnGotChildrenCommand onGotChildrenCommand = new OnGotChildrenCommand(children, children1, children2);
		this.viewCommands.beforeApply(onGotChildrenCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.onGotChildren(children, children1, children2);
			}

		this.viewCommands.afterApply(onGotChildrenCommand);
	}

	@Override
	public void onGotChildren(String result) {
		// This overload gets its own command class, OnGotChildren1Command, so the String form and
		// the three-list form are queued as different commands even though both share a method
		// name.
		OnGotChildren1Command onGotChildrenCommand = new OnGotChildren1Command(result);
		this.viewCommands.beforeApply(onGotChildrenCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.onGotChildren(result);
			}

		this.viewCommands.afterApply(onGotChildrenCommand);
	}

	@Override
	public void onGotRooms(String result) {
		OnGotRoomsCommand onGotRoomsCommand = new OnGotRoomsCommand(result);
		this.viewCommands.beforeApply(onGotRoomsCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.onGotRooms(result);
			}

		this.viewCommands.afterApply(onGotRoomsCommand);
	}

	@Override
	public void showRoomsResult(List<BaseRoom> result) {
		ShowRoomsResultCommand showRoomsResultCommand = new ShowRoomsResultCommand(result);
		this.viewCommands.beforeApply(showRoomsResultCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.showRoomsResult(result);
			}

		this.viewCommands.afterApply(showRoomsResultCommand);
	}

	@Override
	public void showAdminsResult(List<Admin> result) {
		ShowAdminsResultCommand showAdminsResultCommand = new ShowAdminsResultCommand(result);
		this.viewCommands.beforeApply(showAdminsResultCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.showAdminsResult(result);
			}

		this.viewCommands.afterApply(showAdminsResultCommand);
	}

	@Override
	public void showChildrenResult(List<BaseChild> result) {
		ShowChildrenResultCommand showChildrenResultCommand = new ShowChildrenResultCommand(result);
		this.viewCommands.beforeApply(showChildrenResultCommand);

		if (hasNotView()) {
			return;
		}

			for(NextStepsOverviewContract view : views) {
				view.showChildrenResult(result);
			}

		this.viewCommands.afterApply(showChildrenResultCommand);
	}

/**
 * Each command holds its arguments in final fields, so a replay later calls the view with the same
 * values that were first passed in.
 */
public class ShowResultCommand extends ViewCommand<NextStepsOverviewContract>{
	public final NextStepsOverviewModel result;

		ShowResultCommand(NextStepsOverviewModel result) {
			// The first argument is the tag naming the view method, and the second chooses the
			// queue strategy for this command.
			super("showResult", AddToEndSingleStrategy.class);

			this.result = result;
		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.showResult(result);
	}
}

/**
 * Progress commands carry no data; replaying them only repeats the show or hide call.
 */
public class ShowProgressCommand extends ViewCommand<NextStepsOverviewContract>{

		ShowProgressCommand() {
			super("showProgress", AddToEndSingleStrategy.class);

		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.showProgress();
	}
}

public class HideProgressCommand extends ViewCommand<NextStepsOverviewContract>{

		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);

		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.hideProgress();
	}
}

public class ShowErrorCommand extends ViewCommand<NextStepsOverviewContract>{
	public final String error;

		ShowErrorCommand(String error) {
			super("showError", AddToEndSingleStrategy.class);

			this.error = error;
		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.showError(error);
	}
}

/**
 * The field names give meaning to the three anonymous lists of onGotChildren, in the order they
 * are passed.
 */
public class OnGotChildrenCommand extends ViewCommand<NextStepsOverviewContract>{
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
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
	}
}

public class OnGotChildren1Command extends ViewCommand<NextStepsOverviewContract>{
	public final String result;

		OnGotChildren1Command(String result) {
			// Same tag as OnGotChildrenCommand, but a different class, so the two overloads can
			// both stay in the queue.
			super("onGotChildren", AddToEndSingleStrategy.class);

			this.result = result;
		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.onGotChildren(result);
	}
}

public class OnGotRoomsCommand extends ViewCommand<NextStepsOverviewContract>{
	public final String result;

		OnGotRoomsCommand(String result) {
			super("onGotRooms", AddToEndSingleStrategy.class);

			this.result = result;
		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.onGotRooms(result);
	}
}

public class ShowRoomsResultCommand extends ViewCommand<NextStepsOverviewContract>{
	public final List<BaseRoom> result;

		ShowRoomsResultCommand(List<BaseRoom> result) {
			super("showRoomsResult", AddToEndSingleStrategy.class);

			this.result = result;
		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.showRoomsResult(result);
	}
}

public class ShowAdminsResultCommand extends ViewCommand<NextStepsOverviewContract>{
	public final List<Admin> result;

		ShowAdminsResultCommand(List<Admin> result) {
			super("showAdminsResult", AddToEndSingleStrategy.class);

			this.result = result;
		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.showAdminsResult(result);
	}
}

/**
 * Holds the BaseChild list for showChildrenResult; apply sends that same list to the view on
 * replay.
 */
public class ShowChildrenResultCommand extends ViewCommand<NextStepsOverviewContract>{
	public final List<BaseChild> result;

		ShowChildrenResultCommand(List<BaseChild> result) {
			super("showChildrenResult", AddToEndSingleStrategy.class);

			this.result = result;
		}

	@Override
	public void apply(NextStepsOverviewContract mvpView) {
		mvpView.showChildrenResult(result);
	}
}

}
