/*
 * Template variant of the signature management screen. It fixes `signatureType` to `Template` and
 * supplies template-specific texts for the toolbar, list header and expandable item. It also
 * builds the manage item, all through overrides of `GeneralSignatureManageActivity`. Edit versus
 * add behaviour follows the inherited `mode` field, where 1 means edit.
 */
package link.admin_side.general_signatures.manage

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageHead
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.babysdays.R

class GeneralSignatureManageTemplateActivity : GeneralSignatureManageActivity() {

    override var signatureType: GeneralSignatureType = GeneralSignatureType.Template

    override fun setActionBarText() {
        // Only `mode == 1` picks the edit title; any other value, such as 0, shows the add title.
        setTextToActionBar(if (mode == 1) getString(R.string.generalSignatures_editTemplates_toolbar) else getString(R.string.generalSignatures_addTemplates_toolbar))
    }

    override fun getListHeader(): AbstractItem<*> {
        // The header is stored in the inherited `listHead` before it is returned, so that field
        // and the caller hold the same instance.
        listHead = GeneralSignatureManageHead(getString(R.string.generalSignatures_addEditTemplates_infocell))
        return listHead
    }

    override fun getExpandableItemText(): String {
        return getString(R.string.generalSignatures_addEditTemplates_spoiler)
    }

    /**
     * No id or name lists are passed, and `isEditMode` uses the same `mode == 1` test as the
     * toolbar title.
     */
    override fun getManageItem() = GeneralSignatureManageItem(
        "GeneralSignatureExpandableItem_0_GSMI_0", signatureType, signatureForm,
        idsList = null,
        namesList = null,
        showTemplatesClicked = showTemplatesClicked,
        isEditMode = mode == 1
    )
}
