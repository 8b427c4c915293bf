package link.admin_side.setting.risk_assessments.overview

import link.admin_side.children.data.Child
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Moxy view state for RisksOverviewContract: each call is stored as a ViewCommand before it
 * reaches any attached view, so a view bound later still gets it.
 */
class `RisksOverviewContract$$State`() : MvpViewState<RisksOverviewContract>(), RisksOverviewContract {



    override fun showResult(risks: List<RiskItem>) {
        // создаем команду и запоминаем её
        val command = ShowResultCommand(risks)
        // Recording must come before the hasNotView check, otherwise a call made while no view is
        // attached would be lost instead of replayed on attach.
        viewCommands.beforeApply(command)

        // With no view attached the command stays stored but afterApply is skipped.
        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            // Every attached view receives the same list instance, with no copy made here.
            view.showResult(risks)
        }

        //после чего сохраняем, что операция прошла
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента
    inner class ShowResultCommand(
        val risks: List<RiskItem>
    ): ViewCommand<RisksOverviewContract>("showResult", AddToEndSingleStrategy::class.java
    ) {
        /**
         * Called on replay when a view attaches, with the list captured at call time.
         */
        override fun apply(contract: RisksOverviewContract) {
            contract.showResult(risks)
        }
    }

    override fun showDeleteResult(deletedId: Long) {
        // создаем команду и запоминаем её
        val command = ShowDeleteResultCommand(deletedId)
        // Stored first so a deletion made while detached still reaches the view once it binds.
        viewCommands.beforeApply(command)

        // No view attached: the command waits in the queue for the next bind.
        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.showDeleteResult(deletedId)
        }

        //после чего сохраняем, что операция прошла
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента

    inner class ShowDeleteResultCommand(
        val deletedId: Long
    ): ViewCommand<RisksOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.showDeleteResult(deletedId)
        }
    }



    override fun showProgress() {
        // создаем команду и запоминаем её
        val command = ShowProgressCommand()
        // Progress commands are stored like the others, so a view bound mid-load sees the spinner.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.showProgress()
        }

        //после чего сохраняем, что операция прошла

        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента

    inner class ShowProgressCommand(
    ): ViewCommand<RisksOverviewContract>("showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.showProgress()
        }
    }


    override fun hideProgress() {
        // создаем команду и запоминаем её
        val command = HideProgressCommand()
        // Under AddToEndSingleStrategy this hide replaces any earlier stored hide, and the earlier
        // show stays in the queue.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.hideProgress()
        }

        //после чего сохраняем, что операция прошла

        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента

    inner class HideProgressCommand(
    ): ViewCommand<RisksOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.hideProgress()
        }
    }

    override fun showError(error: String) {
        // создаем команду и запоминаем её
        val command = ShowErrorCommand(error)
        // The error text is replayed to a view attached later until a newer showError replaces it.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.showError(error)
        }

        //после чего сохраняем, что операция прошла

        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента

    inner class ShowErrorCommand(
        val error: String
    ): ViewCommand<RisksOverviewContract>("showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.showError(error)
        }
    }

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(
            activeChildren, archivedChildren, deletedChildren)
        // All three lists travel in one command, so a replay restores them together.
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(
                activeChildren, archivedChildren, deletedChildren
            )
        }
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ): ViewCommand<RisksOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.onGotChildren(
                activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload takes a single String instead of three lists, so its command class needs its
     * own name.
     */
    override fun onGotChildren(result: String) {
        // создаем команду и запоминаем её
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.onGotChildren(result)
        }

        //после чего сохраняем, что операция прошла
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента
    inner class OnGotChildren1Command(
        val result: String
    ): ViewCommand<RisksOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        // создаем команду и запоминаем её
        val command = OnGotRoomsCommand(result)
        // Stored before dispatch so a view bound later still gets the rooms result.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.onGotRooms(result)
        }

        //после чего сохраняем, что операция прошла
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента
    inner class OnGotRoomsCommand(
        val result: String
    ): ViewCommand<RisksOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        // создаем команду и запоминаем её
        val command = ShowRoomsResultCommand(result)
        // The room list is held by the command until a newer showRoomsResult replaces it.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.showRoomsResult(result)
        }

        //после чего сохраняем, что операция прошла
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента
    inner class ShowRoomsResultCommand(
        val result: List<BaseRoom>
    ): ViewCommand<RisksOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        // создаем команду и запоминаем её
        val command = ShowAdminsResultCommand(result)
        // The admin list is held by the command until a newer showAdminsResult replaces it.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.showAdminsResult(result)
        }

        //после чего сохраняем, что операция прошла
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента
    inner class ShowAdminsResultCommand(
        val result: List<Admin>
    ): ViewCommand<RisksOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        // создаем команду и запоминаем её
        val command = ShowChildrenResultCommand(result)
        // The child list is held by the command until a newer showChildrenResult replaces it.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        //А вот теперь ищем ВСЕ привязанные через бинд фрагменты/активити
        //И возвращаем им то, что они и должны отобразить
        for (view in views) {
            view.showChildrenResult(result)
        }

        //после чего сохраняем, что операция прошла
        viewCommands.afterApply(command)
    }

    //Внутри - ссылаемся на соответствующую функцию активити/фрагмента
    inner class ShowChildrenResultCommand(
        val result: List<BaseChild<*>>
    ): ViewCommand<RisksOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RisksOverviewContract) {
            contract.showChildrenResult(result)
        }
    }


}
