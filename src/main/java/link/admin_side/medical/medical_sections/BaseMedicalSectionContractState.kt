/*
 * Moxy view state for the medical section contract, sitting between presenter and views and
 * recording every call as a command so that views attaching later can be brought up to date. Each
 * method builds a command carrying its argument and lets the command queue record it under
 * AddToEndSingleStrategy. It then forwards the call to every attached view, or stops early when
 * none is attached. Replay goes through each command's apply, which calls the same view method
 * with the stored argument.
 */
package link.admin_side.medical.medical_sections

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `BaseMedicalSectionContract$$State` : MvpViewState<BaseMedicalSectionContract>(), BaseMedicalSectionContract {

	override fun showProgress() {
		val command = ShowProgressCommand()
		// Recording comes before the view check, so the command is kept even when no view is
		// attached and is replayed on attach; AddToEndSingleStrategy drops any earlier command of
		// the same class and appends this one.
		viewCommands.beforeApply(command)

		// With no view attached the call ends here, so afterApply is not reached.
		if (hasNotView())
			return
		for (view in views)
			view.showProgress()

		// Reached only after delivery to the attached views.
		viewCommands.afterApply(command)
	}

	/**
	 * Show and hide are separate classes, so the queue can hold both: show then hide leaves [Show,
	 * Hide] and replay ends hidden, while a later show moves Show behind Hide.
	 */
	inner class ShowProgressCommand : ViewCommand<BaseMedicalSectionContract>("showProgress", AddToEndSingleStrategy::class.java) {

		/**
		 * The non-null assertion means apply must be given a view; a null throws.
		 */
		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.showProgress()
	}

	override fun hideProgress() {
		val command = HideProgressCommand()
		viewCommands.beforeApply(command)

		if (hasNotView())
			return
		for (view in views)
			view.hideProgress()

		viewCommands.afterApply(command)
	}

	inner class HideProgressCommand : ViewCommand<BaseMedicalSectionContract>("hideProgress", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.hideProgress()
	}

	override fun showAdminsError(error: String) {
		val command = ShowAdminsErrorCommand(error)
		viewCommands.beforeApply(command)

		if (hasNotView())
			return
		for (view in views)
			view.showAdminsError(error)

		viewCommands.afterApply(command)
	}

	inner class ShowAdminsErrorCommand(@JvmField val error: String) : ViewCommand<BaseMedicalSectionContract>("showAdminsError", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.showAdminsError(error)
	}

	override fun showAdminsResult(result: String) {
		val command = ShowAdminsResultCommand(result)
		viewCommands.beforeApply(command)

		if (hasNotView())
			return
		for (view in views)
			view.showAdminsResult(result)

		viewCommands.afterApply(command)
	}

	inner class ShowAdminsResultCommand(@JvmField val result: String) : ViewCommand<BaseMedicalSectionContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.showAdminsResult(result)
	}

	override fun showChildrenError(error: String) {
		val command = ShowChildrenErrorCommand(error)
		viewCommands.beforeApply(command)

		if (hasNotView())
			return
		for (view in views)
			view.showChildrenError(error)

		viewCommands.afterApply(command)
	}

	inner class ShowChildrenErrorCommand(@JvmField val error: String) : ViewCommand<BaseMedicalSectionContract>("showChildrenError", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.showChildrenError(error)
	}

	override fun showChildrenResult(result: String) {
		val command = ShowChildrenResultCommand(result)
		viewCommands.beforeApply(command)

		if (hasNotView())
			return
		for (view in views)
			view.showChildrenResult(result)

		viewCommands.afterApply(command)
	}

	inner class ShowChildrenResultCommand(@JvmField val result: String) : ViewCommand<BaseMedicalSectionContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.showChildrenResult(result)
	}

	/**
	 * Only the latest rooms error stays queued; the rooms result is a separate command class, so
	 * both may be replayed.
	 */
	override fun showRoomsError(error: String) {
		val command = ShowRoomsErrorCommand(error)
		viewCommands.beforeApply(command)

		if (hasNotView())
			return
		for (view in views)
			view.showRoomsError(error)

		viewCommands.afterApply(command)
	}

	inner class ShowRoomsErrorCommand(@JvmField val error: String) : ViewCommand<BaseMedicalSectionContract>("showRoomsError", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.showRoomsError(error)
	}

	override fun showRoomsResult(result: String) {
		val command = ShowRoomsResultCommand(result)
		viewCommands.beforeApply(command)

		if (hasNotView())
			return
		for (view in views)
			view.showRoomsResult(result)

		viewCommands.afterApply(command)
	}

	inner class ShowRoomsResultCommand(@JvmField val result: String) : ViewCommand<BaseMedicalSectionContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: BaseMedicalSectionContract?) = contract!!.showRoomsResult(result)
	}
}
