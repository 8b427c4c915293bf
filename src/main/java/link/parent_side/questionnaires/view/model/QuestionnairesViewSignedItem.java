/*
 * Renders a completed signature as a read-only list row that also shows the signature image. The
 * FlexibleAdapter inflates the layout from getLayoutRes, and createViewHolder finds an info cell
 * and a SignatureManageView. bindViewHolder fills both from the signature and child names stored
 * at construction. The info sentence holds the signing date, time, signer and child. The signature
 * view gets the signer name and, when a signature exists, the image loaded from its stored path.
 * The header set through ISectionable is kept for the adapter's sectioning.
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
import link.parent_side.questionnaires.QuestionnaireDateFormatter;
import link.parent_side.questionnaires.data.Signature;

public class QuestionnairesViewSignedItem extends AbstractItem<QuestionnairesViewSignedItem.QuestionnairesViewHolder>
        implements ISectionable<QuestionnairesViewSignedItem.QuestionnairesViewHolder, IHeader> {

    IHeader header;
    Context context;
    private Signature signature;
    private String childFirstName;
    private String childLastName;

    public QuestionnairesViewSignedItem(Context context, Signature signature, String childFirstName, String childLastName) {
        super("");
        this.context = context;
        this.signature = signature;
        this.childFirstName = childFirstName;
        this.childLastName = childLastName;
    }

    @Override
    public QuestionnairesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuestionnairesViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuestionnairesViewHolder holder, int position, List payloads) {
        // The defaults stay empty when the signature is null, so the resource string and the
        // signature view still receive non-null text.
        String name = "";
        String datetime = "";
        String date = "";
        if (signature != null) {
            //signed by
            name = !TextUtils.isEmpty(signature.getName()) ? signature.getName() : "";
            //sign time
            date = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getDateConverted(signature.getDatetime()) : "";
            // The date and the time are both derived from the single getDatetime value through the
            // formatter's two converters. Both are empty when that value is empty.
            datetime = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getTimeConverted(signature.getDatetime()) : "";
        }
        // For example, "Ann" and "Lee" give "Ann Lee", only "Ann" gives "Ann " with a trailing
        // space, only "Lee" gives "Lee", and neither gives "".
        StringBuilder childName = new StringBuilder();
        if (!TextUtils.isEmpty(childFirstName)) {
            childName.append(childFirstName).append(" ");
        }
        if (!TextUtils.isEmpty(childLastName)) {
            childName.append(childLastName);
        }
        // The four arguments fill the resource placeholders in the order date, time, signer,
        // child.
        holder.infoTxt.setText(context.getString(R.string.questionnaire_view_item_signed_info_text, date, datetime, name, childName.toString()));
        holder.signatureView.setHint(R.string.edt_fullName);
        // The same signer name used in the info sentence is shown as the signature text. It is
        // empty when there is no signature or no name.
        holder.signatureView.setText(name);
        // A recycled view's image is cleared first; a new one is loaded only when a signature exists.
        holder.signatureView.setImageBitmap(null);
        if (signature != null) {
            // The image path is passed as stored, with no empty check, unlike the name and the
            // date.
            holder.signatureView.loadSignature(signature.getImagePath());
        }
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
        return "QuestionnairesViewSignedItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_view_signed_item;
    }

    static class QuestionnairesViewHolder extends BaseFlexibleViewHolder {

        private InfocellView infoTxt;
        private SignatureManageView signatureView;

        /**
         * Package-private constructor, so only code in this package (in practice createViewHolder)
         * creates holders.
         */
        QuestionnairesViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoTxt = view.findViewById(R.id.infoTxt);
            signatureView = view.findViewById(R.id.questionnaires_signed_signature_view);
        }
    }
}
