package link.parent_side.register.overview

import link.admin_side.register.regmonth.month_list.RegisterMonthListPresenter
import link.parent_side.children.base.ParentBaseChildrenPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/** Helper class that binds the presenter annotations and the corresponding `Fragment`'s field. */
class `RegisterMonthListParentFragment$$PresentersBinder` : moxy.PresenterBinder<RegisterMonthListParentFragment>() {
	/** @return List of PresenterField from the provided Fragment */
	override fun getPresenterFields(): List<PresenterField<in RegisterMonthListParentFragment>> {
		// Capacity 2 matches the two presenter fields declared in the fragment.
		val presenterFields = kotlin.collections.ArrayList<PresenterField<in RegisterMonthListParentFragment>>(2)
		presenterFields.add(PresenterBinder())
		presenterFields.add(ChildrenPresenterBinder())
		return presenterFields
	}

	/** The binder that holds the logic for providing, binding and storing the associated presenter */
	inner class PresenterBinder : PresenterField<RegisterMonthListParentFragment>(
		"presenter",
		null,
		RegisterMonthListPresenter::class.java) {

		public override fun providePresenter(target: RegisterMonthListParentFragment): MvpPresenter<*> {
			return target.providePresenter()
		}

		/**
		 * The cast matches the presenter class passed to PresenterField above.
		 */
		public override fun bind(target: RegisterMonthListParentFragment, presenter: MvpPresenter<*>) {
			target.presenter = presenter as RegisterMonthListPresenter
		}
	}

	/** The binder that holds the logic for providing, binding and storing the associated presenter */
	inner class ChildrenPresenterBinder : PresenterField<RegisterMonthListParentFragment>(
		"childrenPresenter",
		null,
		ParentBaseChildrenPresenter::class.java) {

		public override fun providePresenter(target: RegisterMonthListParentFragment): MvpPresenter<*> {
			return target.provideChildrenPresenter()
		}

		/**
		 * The cast matches ParentBaseChildrenPresenter, the class registered for the
		 * "childrenPresenter" field.
		 */
		public override fun bind(target: RegisterMonthListParentFragment, presenter: MvpPresenter<*>) {
			target.childrenPresenter = presenter as ParentBaseChildrenPresenter
		}
	}
}
