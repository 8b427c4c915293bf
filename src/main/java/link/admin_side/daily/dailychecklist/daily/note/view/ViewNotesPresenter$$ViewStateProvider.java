/*
 * Supplies the presenter's view state as a fresh ViewNotesContract$$State on every request.
 */
package link.admin_side.daily.dailychecklist.daily.note.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ViewNotesPresenter$$ViewStateProvider extends ViewStateProvider {

	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new ViewNotesContract$$State();
	}
}
