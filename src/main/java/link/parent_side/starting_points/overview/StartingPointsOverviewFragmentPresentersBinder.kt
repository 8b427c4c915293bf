/*
 * Tells Moxy how to supply and attach the fragment's presenter. getPresenterFields returns a
 * single PresenterField, whose providePresenter creates a new StartingPointsOverviewPresenter and
 * whose bind stores the presenter it is given in the fragment's presenter field.
 */
package link.parent_side.starting_points.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `StartingPointsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<StartingPointsOverviewFragment>() {
  override fun getPresenterFields(): MutableList<PresenterField<in StartingPointsOverviewFragment>> {
    val presenterFields = ArrayList<PresenterField<in StartingPointsOverviewFragment>>(1)
    presenterFields.add(PresenterBinder())
    return presenterFields
  }

  inner class PresenterBinder : PresenterField<StartingPointsOverviewFragment>(
      "presenter", null, StartingPointsOverviewPresenter::class.java
                                                                              ) {
    override fun bind(fragment: StartingPointsOverviewFragment, presenter: MvpPresenter<*>) {
      // The cast throws ClassCastException if a presenter of another class is passed.
      fragment.presenter = presenter as StartingPointsOverviewPresenter
    }
    override fun providePresenter(fragment: StartingPointsOverviewFragment): MvpPresenter<*> {
      return StartingPointsOverviewPresenter()
    }
  }
}
