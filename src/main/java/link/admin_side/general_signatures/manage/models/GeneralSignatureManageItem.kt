/*
 * Binds one editable signature or template row in a FlexibleAdapter list, reading from and writing
 * to a shared GeneralSignatureViewModel. For the Template type only the title and description
 * show. For other types a template picker appears, and the child selector shows unless in edit
 * mode, preset from idsList and namesList. Picking a template calls showTemplatesClicked with this
 * item, and a template stored by setTemplate replaces the picker, title and description text on
 * the next bind. After the texts are set, watchers copy every edit back into the view model.
 */
package link.admin_side.general_signatures.manage.models

import android.content.Intent
import android.text.TextWatcher
import android.view.View
import androidx.core.widget.doAfterTextChanged
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildSelectorView

class GeneralSignatureManageItem(id: String,
                                 val signatureType: GeneralSignatureType,
                                 val signature: GeneralSignatureViewModel, val idsList: ArrayList<String>?,
                                 val namesList: ArrayList<String>?,
                                 val showTemplatesClicked: (AbstractItem<*>)-> Unit,val isEditMode:Boolean)
    :AbstractItem<GeneralSignatureManageItem.SignatureManageItemHolder>(id){

    /**
     * Chosen template, or null; when set it takes priority over the view model text for
     * non-Template rows.
     */
    internal var template: GeneralSignatureTemplate?=null


    /**
     * Only stores the value; the row shows it the next time it is bound.
     */
    fun setTemplate(template: GeneralSignatureTemplate?) {
        this.template = template
    }


    override fun getLayoutRes(): Int {
        return R.layout.layout_general_signature_manage_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SignatureManageItemHolder {
        return SignatureManageItemHolder(view, adapter)
    }


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: SignatureManageItemHolder, position: Int, payloads: MutableList<Any>) {
        val context=holder.contentView.context
        // Holders are reused across binds, so the watchers from the last bind are detached first;
        // otherwise setText below would fire them and write into whichever view model they
        // captured, and watchers would pile up.
        holder.titleWatcher?.let { holder.titleEdt.editText.removeTextChangedListener(it) }
        holder.descriptionWatcher?.let { holder.descriptionEdt.editText.removeTextChangedListener(it) }
        if(signatureType==GeneralSignatureType.Template){
            holder.childSelector.visibility=View.GONE
            holder.templateContainer.visibility=View.GONE
            holder.templateEdt.setOnClickListener(null)
            holder.templateEdt.setText("")
            // Blank or null becomes empty; otherwise the text is trimmed and capitalized, so "  my
            // note " shows as "My note".
            holder.titleEdt.setText(if(signature.title.isNullOrBlank())"" else{
                signature.title!!.trim().capitalize()
            })
            holder.descriptionEdt.setText(if(signature.description.isNullOrBlank())"" else{
                signature.description!!.trim().capitalize()
            })


        }else{
            //signature
            if(isEditMode){
                // In edit mode the child selector is hidden and not preset.
                holder.childSelector.visibility=View.GONE
            }else{
                holder.childSelector.visibility=View.VISIBLE
                /*set the child selector if the list is not empty*/
                if(!idsList.isNullOrEmpty()){
                    // The preset selection is handed to the selector as an Intent with the ids and
                    // names as extras.
                    val intent=Intent()
                    intent.putExtra("selectedChildren", idsList)
                    intent.putExtra("selectedChildrenNames", namesList)
                    holder.childSelector.onReceive(context,intent)
                }
            }
            holder.templateContainer.visibility=View.VISIBLE
            // The picker passes this item to showTemplatesClicked, which can then call setTemplate
            // on it.
            holder.templateEdt.setPickerMode(){
                showTemplatesClicked(this)
            }
            if(template!=null){
                holder.templateEdt.setText(template!!.title.trim().capitalize())
                holder.titleEdt.setText(template!!.title.trim().capitalize())
                holder.descriptionEdt.setText(template!!.description.trim().capitalize())
            }else{
                holder.templateEdt.setText("")
                holder.titleEdt.setText(if(signature.title.isNullOrBlank())"" else{
                    signature.title!!.trim().capitalize()
                })
                holder.descriptionEdt.setText(if(signature.description.isNullOrBlank())"" else{
                    signature.description!!.trim().capitalize()
                })
            }

        }
        // Edits are written back to the view model as they are typed; a null editor text is
        // stored as an empty string.
        holder.titleWatcher = holder.titleEdt.editText.doAfterTextChanged { signature.title = it?.toString() ?: "" }
        holder.descriptionWatcher = holder.descriptionEdt.editText.doAfterTextChanged { signature.description = it?.toString() ?: "" }
    }

    /**
     * Same bubble text for every position.
     */
    override fun getBubbleText(position: Int): String {
        return "ItemChildrenOverview";
    }


    class SignatureManageItemHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter,true){
        val childSelector   :ChildSelectorView    = view.findViewById(R.id.signatures_child_selector)
        val templateContainer                   = view.findViewById<View>(R.id.signature_manage_template_container)
        val templateEdt                           = view.findViewById<TextInputField>(R.id.signature_manage_template_edt)
        val titleEdt                            = view.findViewById<TextInputField>(R.id.signature_manage_title_edt)
        val descriptionEdt                            = view.findViewById<TextInputField>(R.id.signature_manage_description_edt)
        /**
         * Kept so the next bind can detach them before setting new text.
         */
        var titleWatcher: TextWatcher? = null
        var descriptionWatcher: TextWatcher? = null
        init {
            // Title and description are marked required on both row types.
            titleEdt.setRequired(true)
            descriptionEdt.setRequired(true)
        }


    }
}
