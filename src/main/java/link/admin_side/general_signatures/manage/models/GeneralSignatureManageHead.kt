/*
 * Header row that, on each bind, enables its info cell and puts the given text into the holder's
 * info cell helper view.
 */
package link.admin_side.general_signatures.manage.models

import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class GeneralSignatureManageHead(val infocellText: String): BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        holder.infocellHelperView.text = infocellText
    }


}
