/*
 * Implements the location view contract as a Moxy view state, which records each call and forwards
 * it to attached views. Every method follows the same steps: wrap the arguments in a command
 * object, hand it to the command queue through beforeApply, deliver the call to each attached
 * view, then call afterApply. When no view is attached, the method returns right after queuing, so
 * the command stays stored for Moxy to replay through apply once a view attaches. Under the
 * add-to-end-single strategy, a newer command of the same class replaces the older one, so a
 * reattached view gets only the latest locations, rooms, admins and similar data.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import link.admin_side.children.data.Child
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `LocationContract$$State` : MvpViewState<LocationContract>(), LocationContract {
    /**
     * Holds the list passed to showLocations for replay; the command keeps the same list
     * reference, not a copy.
     */
    inner class ShowLocationsCommand(val locations: List<Locations.LocationItem>?)
        : ViewCommand<LocationContract>("showLocations", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.showLocations(locations)

        }
    }

    override fun showLocations(locations: List<Locations.LocationItem>?) {
        val command = ShowLocationsCommand(locations)
        // The command is queued before delivery, so it is stored even when the hasNotView check
        // below ends the call.
        viewCommands.beforeApply(command)
        // With no attached views the call ends here, which leaves the command queued for replay
        // and skips afterApply.
        if (hasNotView()) return
        // Each attached view receives the same list instance.
        for (view in views) {
            view.showLocations(locations)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Carries no data, so replaying it only calls showProgress again.
     */
    inner class ShowProgressCommand()
        : ViewCommand<LocationContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.showProgress()

        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress use separate command classes, so each keeps its own latest
     * entry in the queue, and replay follows queue order.
     */
    inner class HideProgressCommand()
        : ViewCommand<LocationContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.hideProgress()

        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the error text so that a view attaching later is still shown the last error.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<LocationContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.showError(error)

        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Stores all three child lists in a single command; its camel-case property names map one to
     * one, in the same order, onto the snake-case parameters of onGotChildren below.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?)
        : ViewCommand<LocationContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.onGotChildren(activeChildren, archivedChildren, deletedChildren)

        }
    }

    override fun onGotChildren(active_children: MutableList<Child>?, archived_children: MutableList<Child>?, deleted_children: MutableList<Child>?) {
        val command = OnGotChildrenCommand(active_children, archived_children, deleted_children)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(active_children, archived_children, deleted_children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This is the command for the single-string onGotChildren overload. It has its own class but
     * shares the name string with the three-list command, and apply calls the one-argument
     * version.
     */
    inner class OnGotChildren1Command(val result: String?)
        : ViewCommand<LocationContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.onGotChildren(result)

        }
    }

    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String?)
        : ViewCommand<LocationContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.onGotRooms(result)

        }
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The rooms list is stored by reference, so changes made to that list after this call also
     * appear on replay.
     */
    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?)
        : ViewCommand<LocationContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.showRoomsResult(result)

        }
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?)
        : ViewCommand<LocationContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.showAdminsResult(result)

        }
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Star-projected BaseChild entries let this command carry children of any type argument.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?)
        : ViewCommand<LocationContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: LocationContract) {
            t.showChildrenResult(result)

        }
    }

    /**
     * Follows the same queue-then-deliver order as every other method here; afterApply runs only
     * when at least one view is attached.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

}
