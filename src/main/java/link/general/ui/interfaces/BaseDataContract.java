/*
 * Moxy view contract for screens that receive children, rooms and admin lists, each callback
 * having an empty default so a view overrides only the ones it uses. AddToEndSingleStrategy keeps
 * only the latest call of each command for replay when the view reattaches.
 */
package link.general.ui.interfaces;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface BaseDataContract extends MvpView {

	default void showChildrenResult(List<BaseChild> children) {}

	default void showRoomsResult(List<BaseRoom> result) {}

	default void showAdminsResult(List<Admin> result) {}

	default void onGotChildren(String roomId) {}

	default void onGotChildren(List<Child> arrival, List<Child> cancelled, List<Child> departure) {}

	default void onGotRooms(String nurseryId) {}

}
