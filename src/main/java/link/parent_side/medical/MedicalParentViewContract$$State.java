/*
 * Fans the presenter's calls out to every attached medical parent screen and records each call as
 * a command, so a screen that attaches later can be brought up to date by replay. Each interface
 * method builds a command holding its arguments, registers it with the command queue, then, only
 * if views are attached, calls the same method directly on each one. Under AddToEndSingleStrategy
 * the queue keeps only the latest command of each type, at the end.
 */
package link.parent_side.medical;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class MedicalParentViewContract$$State extends MvpViewState<MedicalParentViewContract> implements MedicalParentViewContract {

	/**
	 * Each command stores the call's arguments in final fields at construction, so apply can
	 * repeat the exact call on a view that attaches later. The string given to super is the
	 * command's tag, and the strategy class decides where the command sits in the queue.
	 */
	public class HideProgressCommand extends ViewCommand<MedicalParentViewContract> {
		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(MedicalParentViewContract mvpView) {
			mvpView.hideProgress();
		}
	}


	public class ShowErrorCommand extends ViewCommand<MedicalParentViewContract> {
		public final String error;

		ShowErrorCommand(String error) {
			super("showError", AddToEndSingleStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(MedicalParentViewContract mvpView) {
			mvpView.showError(error);
		}
	}


	/**
	 * isLong receives the value that showMedicinesResult passes as isFullMedicationsList.
	 */
	public class ShowMedicinesResultCommand extends ViewCommand<MedicalParentViewContract> {
		public final String result;
		public final boolean isLong;

		ShowMedicinesResultCommand(String result, boolean isLong) {
			super("showMedicinesResult", AddToEndSingleStrategy.class);
			this.result = result;
			this.isLong = isLong;
		}

		@Override
		public void apply(MedicalParentViewContract mvpView) {
			mvpView.showMedicinesResult(result, isLong);
		}
	}


	public class ShowProgressCommand extends ViewCommand<MedicalParentViewContract> {
		ShowProgressCommand() {
			super("showProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(MedicalParentViewContract mvpView) {
			mvpView.showProgress();
		}
	}


	/**
	 * The argument order here (id, rawJsonResponse, status) differs from
	 * ShowResultMedicationsCommand (id, isLong, status, rawJsonResponse). Constructor, fields and
	 * apply must keep the interface's order, or replay will swap the two strings.
	 */
	public class ShowResultAccidentsCommand extends ViewCommand<MedicalParentViewContract> {
		public final String id;
		public final String rawJsonResponse;
		public final String status;

		ShowResultAccidentsCommand(String id, String rawJsonResponse, String status) {
			super("showResultAccidents", AddToEndSingleStrategy.class);
			this.id = id;
			this.rawJsonResponse = rawJsonResponse;
			this.status = status;
		}

		@Override
		public void apply(MedicalParentViewContract mvpView) {
			mvpView.showResultAccidents(id, rawJsonResponse, status);
		}
	}


	public class ShowResultAMICsCommand extends ViewCommand<MedicalParentViewContract> {
		public final String result;

		ShowResultAMICsCommand(String result) {
			super("showResultAMICs", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(MedicalParentViewContract mvpView) {
			mvpView.showResultAMICs(result);
		}
	}


	public class ShowResultMedicationsCommand extends ViewCommand<MedicalParentViewContract> {
		public final String id;
		public final boolean isLong;
		public final String status;
		public final String rawJsonResponse;

		ShowResultMedicationsCommand(String id, boolean isLong, String status, String rawJsonResponse) {
			super("showResultMedications", AddToEndSingleStrategy.class);
			this.id = id;
			this.isLong = isLong;
			this.status = status;
			this.rawJsonResponse = rawJsonResponse;
		}

		@Override
		public void apply(MedicalParentViewContract mvpView) {
			mvpView.showResultMedications(id, isLong, status, rawJsonResponse);
		}
	}



	@Override
	public void showProgress() {
		ShowProgressCommand command = new ShowProgressCommand();
		// The command is recorded before the view check, so the call is kept for replay even when
		// no screen is attached yet.
		viewCommands.beforeApply(command);

		// With no views attached the method stops here; the queued command is delivered when a
		// view attaches, and afterApply is skipped.
		if (hasNotView()) { return; }

		// Live views get a direct method call rather than command.apply, with the same arguments
		// the command holds.
		for (MedicalParentViewContract mvpView : views) {
			mvpView.showProgress();
		}

		// Gives the strategy its after-delivery hook; this runs only when at least one view
		// received the call.
		viewCommands.afterApply(command);
	}

	/**
	 * Same record-then-deliver sequence as showProgress. Show and hide are different command
	 * types, so both stay queued. For example, show, hide, show leaves the queue as [hide, show],
	 * and a new view replays both and ends with progress visible.
	 */
	@Override
	public void hideProgress() {
		HideProgressCommand command = new HideProgressCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) { return; }

		for (MedicalParentViewContract mvpView : views) {
			mvpView.hideProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showError(String error) {
		ShowErrorCommand command = new ShowErrorCommand(error);
		viewCommands.beforeApply(command);

		if (hasNotView()) { return; }

		for (MedicalParentViewContract mvpView : views) {
			mvpView.showError(error);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showResultAMICs(String result) {
		ShowResultAMICsCommand command = new ShowResultAMICsCommand(result);
		viewCommands.beforeApply(command);

		if (hasNotView()) { return; }

		for (MedicalParentViewContract mvpView : views) {
			mvpView.showResultAMICs(result);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showResultMedications(String id, boolean isLong, String status, String rawJsonResponse) {
		ShowResultMedicationsCommand command = new ShowResultMedicationsCommand(id, isLong, status, rawJsonResponse);
		viewCommands.beforeApply(command);

		if (hasNotView()) { return; }

		for (MedicalParentViewContract mvpView : views) {
			mvpView.showResultMedications(id, isLong, status, rawJsonResponse);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showResultAccidents(String id, String rawJsonResponse, String status) {
		ShowResultAccidentsCommand command = new ShowResultAccidentsCommand(id, rawJsonResponse, status);
		viewCommands.beforeApply(command);

		if (hasNotView()) { return; }

		for (MedicalParentViewContract mvpView : views) {
			mvpView.showResultAccidents(id, rawJsonResponse, status);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showMedicinesResult(String result, boolean isFullMedicationsList) {
		ShowMedicinesResultCommand command = new ShowMedicinesResultCommand(result, isFullMedicationsList);
		viewCommands.beforeApply(command);

		if (hasNotView()) { return; }

		for (MedicalParentViewContract mvpView : views) {
			mvpView.showMedicinesResult(result, isFullMedicationsList);
		}

		viewCommands.afterApply(command);
	}
}
