/*
 * Turns every view call into a Moxy command and forwards it to each attached view. The stored
 * command queue lets a view that attaches later be brought up to date. Each method builds a
 * command and hands it to the queue before applying it. If no view is attached it stops there;
 * otherwise it calls every view and then marks the command applied. The inner command classes
 * replay one call onto a single view and name the strategy that decides which earlier commands
 * they replace.
 */
package link.parent_side.progress_new.overview

import java.util.LinkedHashMap

import link.admin_side.progress.progress_new.data.ProgressChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ParentProgressOverviewContract$$State` : MvpViewState<ParentProgressOverviewContract>(),
        ParentProgressOverviewContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // The command is queued here first, so it is kept even when no view is attached right now.
        this.viewCommands.beforeApply(command)
        // With no view attached, the call is not delivered now; the queued command is replayed
        // once a view attaches.
        if(this.hasNotView()) {
            return
        } else {
            for (contract in this.views) {
                contract.showProgress()
            }

            this.viewCommands.afterApply(command)
            return
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        this.viewCommands.beforeApply(command)
        if(this.hasNotView()) {
            return
        } else {
            for (contract in this.views) {
                contract.hideProgress()
            }

            this.viewCommands.afterApply(command)
            return
        }
    }

    override fun showProgressList(result: LinkedHashMap<BaseRoom, List<ProgressChild>>) {
        val command = ShowProgressListCommand(result)
        this.viewCommands.beforeApply(command)
        if(this.hasNotView()) {
            return
        } else {
            for (contract in this.views) {
                contract.showProgressList(result)
            }

            this.viewCommands.afterApply(command)
            return
        }
    }

    /**
     * Keeps a reference to the caller's map, not a copy, so a replay shows the map as it is at
     * replay time.
     */
    open inner class ShowProgressListCommand(val result: LinkedHashMap<BaseRoom, List<ProgressChild>>) :
            ViewCommand<ParentProgressOverviewContract>("showProgressList", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentProgressOverviewContract) {
            contract.showProgressList(result)
        }
    }

    open inner class HideProgressCommand : ViewCommand<ParentProgressOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentProgressOverviewContract) {
            contract.hideProgress()
        }
    }

    open inner class ShowProgressCommand : ViewCommand<ParentProgressOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentProgressOverviewContract) {
            contract.showProgress()
        }
    }
}
