/*
 * Records view commands and replays them for the overview contract. Each contract method wraps its
 * call in a command and passes it to viewCommands.beforeApply. It then invokes the method on every
 * attached view and finally calls afterApply. When no view is attached, the method returns after
 * recording the command. Moxy then replays the queued command to views that attach later, which
 * keeps progress, error and result state across view re-creation.
 */
package link.parent_side.children.daily.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ParentDailyOverviewContract$$State extends MvpViewState<link.parent_side.children.daily.overview.ParentDailyOverviewContract> implements link.parent_side.children.daily.overview.ParentDailyOverviewContract {
  /**
   * Each method here follows the same three steps in order: record, forward to each attached view,
   * confirm. Changing the order would let the replay queue and the live views disagree.
   */
  @Override
  public void showProgress() {
    link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.ShowProgressCommand showProgressCommand = new link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.ShowProgressCommand();
    viewCommands.beforeApply(showProgressCommand);

    // Returning here skips the afterApply call, but the command has already been queued by
    // beforeApply, so a view that attaches later still receives it.
    if (hasNotView()) {
      return;
    }

    for (link.parent_side.children.daily.overview.ParentDailyOverviewContract view : views) {
      view.showProgress();
    }

    // Gives the strategy a chance to adjust the queue once the command has reached the live views.
    viewCommands.afterApply(showProgressCommand);
  }

  @Override
  public void hideProgress() {
    link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.HideProgressCommand hideProgressCommand = new link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.HideProgressCommand();
    viewCommands.beforeApply(hideProgressCommand);

    if (hasNotView()) {
      return;
    }

    for (link.parent_side.children.daily.overview.ParentDailyOverviewContract view : views) {
      view.hideProgress();
    }

    viewCommands.afterApply(hideProgressCommand);
  }

  @Override
  public void showError(String message) {
    link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.ShowErrorCommand showErrorCommand = new link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.ShowErrorCommand(message);
    viewCommands.beforeApply(showErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (link.parent_side.children.daily.overview.ParentDailyOverviewContract view : views) {
      view.showError(message);
    }

    viewCommands.afterApply(showErrorCommand);
  }

  @Override
  public void showResult(String result) {
    link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.ShowResultCommand showResultCommand = new link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State.ShowResultCommand(result);
    viewCommands.beforeApply(showResultCommand);

    if (hasNotView()) {
      return;
    }

    for (link.parent_side.children.daily.overview.ParentDailyOverviewContract view : views) {
      view.showResult(result);
    }

    viewCommands.afterApply(showResultCommand);
  }

  /**
   * The tag "showProgress" with AddToEndSingleStrategy means the queue keeps only the newest
   * command with this tag, placed at the end. For example, the calls showProgress then
   * hideProgress leave the queue as [showProgress, hideProgress], so a replay ends with the
   * progress hidden.
   */
  public class ShowProgressCommand extends ViewCommand<link.parent_side.children.daily.overview.ParentDailyOverviewContract> {
    ShowProgressCommand() {
      super("showProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(link.parent_side.children.daily.overview.ParentDailyOverviewContract mvpView) {
      mvpView.showProgress();
    }
  }

  public class HideProgressCommand extends ViewCommand<link.parent_side.children.daily.overview.ParentDailyOverviewContract> {
    HideProgressCommand() {
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(link.parent_side.children.daily.overview.ParentDailyOverviewContract mvpView) {
      mvpView.hideProgress();
    }
  }

  /**
   * Stores the message so a view that attaches later gets the same text through apply().
   */
  public class ShowErrorCommand extends ViewCommand<link.parent_side.children.daily.overview.ParentDailyOverviewContract> {
    public final String message;

    ShowErrorCommand(String message) {
      super("showError", AddToEndSingleStrategy.class);
      this.message = message;
    }

    @Override
    public void apply(link.parent_side.children.daily.overview.ParentDailyOverviewContract mvpView) {
      mvpView.showError(message);
    }
  }

  /**
   * Holds the raw result string for replay. A newer showResult replaces it in the queue because
   * both commands share the tag "showResult".
   */
  public class ShowResultCommand extends ViewCommand<link.parent_side.children.daily.overview.ParentDailyOverviewContract> {
    public final String result;

    ShowResultCommand(String result) {
      super("showResult", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(link.parent_side.children.daily.overview.ParentDailyOverviewContract mvpView) {
      mvpView.showResult(result);
    }
  }
}
