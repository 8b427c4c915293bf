/*
 * Renders the row where a parent enters a signature for a questionnaire. createViewHolder builds a
 * holder that finds an info cell and a SignatureManageView in the layout from getLayoutRes.
 * bindViewHolder writes a sentence naming the questionnaire's child into the info cell. It then
 * prepares the signature view with a hint, the parent name given at construction, and the listener
 * passed through setEditMode. No stored signature image is read here; the header is kept only for
 * the adapter's sectioning.
 */
package link.parent_side.questionnaires.view.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.SignatureManageView;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.InfocellView;
import link.parent_side.questionnaires.data.Child;
import link.parent_side.questionnaires.data.Questionnaire;

public class QuestionnairesViewSignItem
        extends AbstractItem<QuestionnairesViewSignItem.QuestionnairesViewHolder>
        implements ISectionable<QuestionnairesViewSignItem.QuestionnairesViewHolder, IHeader> {

    IHeader header;
    Context context;
    private Questionnaire item;
    /**
     * Fixed at construction and handed to the signature view on every bind, so any holder this
     * item binds to reports to the same listener.
     */
    private final SignatureManageView.ISignatureManageView signatureListener;
    private String parentName;

    /**
     * @param context context
     * @param item    questionnaire item
     */
    public QuestionnairesViewSignItem(Context context, Questionnaire item, String parentName,
                                      SignatureManageView.ISignatureManageView signaturelistener) {
        super("");
        this.context = context;
        this.item = item;
        this.parentName = parentName;
        this.signatureListener = signaturelistener;
    }

    @Override
    public QuestionnairesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuestionnairesViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuestionnairesViewHolder holder, int position, List payloads) {
        String firstName = "", lastName = "";
        Child child = item.getChild();
        // Both names must be non-empty to be used. If either is missing, both stay empty: a child
        // with first name "Ann" and no last name shows neither name.
        if (child != null && !TextUtils.isEmpty(child.getFirstName()) && !TextUtils.isEmpty(child.getLastName())) {
            firstName = child.getFirstName();
            lastName = child.getLastName();
        }
        // The resource receives exactly two arguments, first name then last name, in that order.
        holder.infoTxt.setText(context.getString(R.string.questionnaire_view_item_signature_info, firstName, lastName));
        holder.signatureView.setHint(R.string.edt_fullName);
        // The parent name from construction is rewritten on every bind, so a recycled view never
        // keeps another item's text.
        holder.signatureView.setText(parentName);
        holder.signatureView.setEditMode(signatureListener);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "QuestionnairesViewListItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_view_sign_item;
    }

    static class QuestionnairesViewHolder extends BaseFlexibleViewHolder {

        private InfocellView infoTxt;
        private SignatureManageView signatureView;

        /**
         * Looks up the info cell and the signature view once per inflated layout, for reuse on
         * later binds.
         */
        public QuestionnairesViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoTxt = view.findViewById(R.id.questionnaire_view_signature_info_txt);
            signatureView = view.findViewById(R.id.questionnaire_view_signature_manager);
        }
    }
}
