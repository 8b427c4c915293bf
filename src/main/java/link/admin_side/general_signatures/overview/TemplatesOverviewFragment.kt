/*
 * Shows the general signature templates through the shared overview presenter, using only its
 * template and delete results. initData requests the list, and showTemplatesResult sorts it and
 * rebuilds the adapter. A completed delete, or a return from the manage screen, requests the list
 * again. Card buttons, swipe buttons and the bottom-sheet menu all lead to the same two lambdas:
 * one opens the template manage screen and the other opens the removal dialog.
 */
package link.admin_side.general_signatures.overview

import android.content.Intent
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity
import link.admin_side.general_signatures.manage.GeneralSignatureManageTemplateActivity
import link.admin_side.general_signatures.navigateToSignaturesManageActivity
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.overview.models.RoomItem
import link.admin_side.general_signatures.overview.models.TemplateOverviewItem
import link.admin_side.general_signatures.overview.models.TemplatesOverviewHead
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.showSuccessDelete
import moxy.presenter.InjectPresenter

/**
 * Lists the general signature templates: view/edit, delete, and add from the footer button.
 */
class TemplatesOverviewFragment : BaseOverviewFragment(), GeneralSignaturesOverviewContract,
        CardButtonsListener<GeneralSignatureTemplate>, DialogItemClickListener<GeneralSignatureTemplate>,
        SwipeCardButtonsListener<GeneralSignatureTemplate> {

    /**
     * Set by Moxy's binder; because the property is lateinit, reading it before binding throws.
     */
    @InjectPresenter
    internal lateinit var presenter: GeneralSignaturesOverviewPresenter

    override fun getHeader(): BaseFlexibleHeader = TemplatesOverviewHead(this, this)

    override fun initData() {
        presenter.getTemplatesList()
    }

    override fun getToolbarTitleRes(): Int = R.string.generalSignatures_overview_toolbar

    override fun isFloatingButtonVisible(): Boolean = true

    /**
     * The forms tree is not shown on this screen, so this callback does nothing.
     */
    override fun showResult(rooms: List<RoomItem>) = Unit

    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        // Templates are sorted by title, ignoring case under the default locale, and item ids
        // follow the sorted order. Titles "beta" and "Alpha" become TemplateOverviewItem0 for
        // Alpha and TemplateOverviewItem1 for beta, so after a reload the same id can point at
        // another template.
        templates.sortedBy { it.title.toLowerCase() }.forEachIndexed { index, template ->
            items.add(TemplateOverviewItem("TemplateOverviewItem$index", template, this, this))
        }
        flexibleAdapter.updateDataSet(items)
        manageFooter()
    }

    override fun showDeleteResult(deletedId: Long) {
        // After the success message, the whole list is fetched again rather than the row being
        // removed locally.
        requireActivity().showSuccessDelete()
        presenter.getTemplatesList()
    }

    override fun delete(id: Long) {
        // The Template type value makes the server delete a template rather than a form.
        presenter.deleteSignatureForm(GeneralSignatureToDelete(id, GeneralSignatureType.Template.apiVal))
    }

    /**
     * Adding opens the template manage screen with id 0 and 0 as the last argument, while editing
     * passes the template's id and 1.
     */
    override fun onFooterButtonClick() {
        (activity as ActivityNavigateMoxy).navigateToSignaturesManageActivity(GeneralSignatureManageTemplateActivity::class.java, 0, 0)
    }

    private val onEditTemplateClicked: (GeneralSignatureTemplate) -> Unit = {
        (activity as ActivityNavigateMoxy).navigateToSignaturesManageActivity(GeneralSignatureManageTemplateActivity::class.java, it.id, 1)
    }

    /**
     * No removal is sent here; this only opens the dialog for the template's id, with this
     * fragment as the listener.
     */
    private val onDeleteTemplateClicked: (GeneralSignatureTemplate) -> Unit = {
        (activity as ActivityNavigateMoxy).showDialogRemove(it.id, this)
    }

    override fun onLACButton1Clicked(item: GeneralSignatureTemplate, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onEditTemplateClicked(item)
    }

    override fun onLACMenuClicked(item: GeneralSignatureTemplate, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // The sheet offers edit and delete, and onItemClicked tells them apart by their drawable
        // ids.
        val items = arrayListOf(BottomSheetDialogItem.edit, BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(items, this, item, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(item: GeneralSignatureTemplate, cardInfo: CardInfo?, itemPosition: Int) = onEditTemplateClicked(item)

    /**
     * Swipe buttons 2 and 3 have no action for templates.
     */
    override fun onSwipeBtn2Clicked(item: GeneralSignatureTemplate, cardInfo: CardInfo?, itemPosition: Int) = Unit

    override fun onSwipeBtn3Clicked(item: GeneralSignatureTemplate, cardInfo: CardInfo?, itemPosition: Int) = Unit

    override fun onSwipeBtnDelClicked(item: GeneralSignatureTemplate, cardInfo: CardInfo?, itemPosition: Int) = onDeleteTemplateClicked(item)

    override fun onItemClicked(id: Int, item: GeneralSignatureTemplate?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            // item!! throws if the sheet returns no item; onLACMenuClicked opens the sheet with a
            // non-null item.
            R.drawable.ic_edit -> onEditTemplateClicked(item!!)
            R.drawable.ic_delete -> onDeleteTemplateClicked(item!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded for this request code whatever the result code, so a cancelled edit
        // also refetches it.
        if (requestCode == GeneralSignatureManageActivity.GS_MANAGE_REQUEST_CODE) presenter.getTemplatesList()
    }
}
