package link.parent_side.communicate.pm

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * @generated
 * @see PresenterBinder
 */
class `PmParentOverviewFragment$$PresentersBinder` : PresenterBinder<PmParentOverviewFragment>() {
  override fun getPresenterFields(): MutableList<PresenterField<in PmParentOverviewFragment>> {
    return  mutableListOf<PresenterField<in PmParentOverviewFragment>>().apply {
      add(PmParentPresenterBinder())
    }
  }

  /**
   * @generated
   * @see PresenterField
   */
  inner class PmParentPresenterBinder : PresenterField<PmParentOverviewFragment>("pmParentPresenter", null, PmParentPresenter::class.java ) {
    override fun bind(`object`: PmParentOverviewFragment, presenter: MvpPresenter<*>) {
      `object`.pmParentPresenter = presenter as PmParentPresenter
    }

    override fun providePresenter(`object`: PmParentOverviewFragment) : MvpPresenter<*> {
      return `object`.providePresenter()
    }
  }
}
