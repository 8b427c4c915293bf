/*
 * Renders an already-signed questionnaire signature as one row of a FlexibleAdapter list. The
 * adapter inflates the layout named by getLayoutRes and calls createViewHolder, whose holder looks
 * up the three child views once. On each bindViewHolder call, the signature and the child names
 * stored at construction fill those views: a formatted sentence in the info cell, the signer name
 * in one text view, and a green check icon on another. The header set through the ISectionable
 * methods lets the adapter group this row under a section.
 */
package link.parent_side.questionnaires.view.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.InfocellView;
import link.parent_side.questionnaires.QuestionnaireDateFormatter;
import link.parent_side.questionnaires.data.Signature;

public class QuestionnairesViewSecureSignedItem extends AbstractItem<QuestionnairesViewSecureSignedItem.QuestionnairesViewHolder>
        implements ISectionable<QuestionnairesViewSecureSignedItem.QuestionnairesViewHolder, IHeader> {

    /**
     * Package-private and null until setHeader is called, so getHeader returns null for an item
     * that was never placed under a header.
     */
    IHeader header;
    private Context context;
    private Signature signature;
    private String childFirstName;
    private String childLastName;

    public QuestionnairesViewSecureSignedItem(Context context, Signature signature, String childFirstName, String childLastName) {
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
    public void bindViewHolder(FlexibleAdapter adapter, final QuestionnairesViewHolder holder, int position, List payloads) {
        // All three default to empty, so a null signature still passes four non-null arguments to
        // the string resource.
        String name = "";
        String datetime = "";
        String date = "";
        if (signature != null) {
            //signed by
            name = !TextUtils.isEmpty(signature.getName()) ? signature.getName() : "";
            //sign time
            date = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getDateConverted(signature.getDatetime()) : "";
            // The date and the time both come from the same getDatetime value, split by the
            // formatter into a date part and a time part. Both fall back to empty when the stored
            // value is empty.
            datetime = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getTimeConverted(signature.getDatetime()) : "";
        }
        // Joins whichever name parts exist. For example, "Ann" and "Lee" give "Ann Lee", "Ann"
        // alone gives "Ann " with a trailing space, "Lee" alone gives "Lee", and neither gives "".
        StringBuilder childName = new StringBuilder();
        if (!TextUtils.isEmpty(childFirstName)) {
            childName.append(childFirstName).append(" ");
        }
        if (!TextUtils.isEmpty(childLastName)) {
            childName.append(childLastName);
        }
        // The typeface is reapplied on every bind from a static field on TotalApp, so a recycled
        // holder always gets it too.
        holder.infoText.getTextView().setTypeface(TotalApp.typefaceAverage);
        // The argument order (date, time, signer, child) must match the placeholder order in the
        // resource string, or the values appear in the wrong slots.
        holder.infoText.setText(context.getString(R.string.questionnaire_view_item_signed_info_text, date, datetime, name, childName.toString()));

        //signer name
        String signedName = "";
        // The text is written even when it is empty, which clears any signer name left in a
        // recycled view.
        if (signature != null && !TextUtils.isEmpty(signature.getName()))
            signedName = signature.getName();
        holder.nameTxt.setText(signedName);
        // Context.getDrawable needs API 21 or later. The icon is drawn at the start side at its
        // intrinsic size, and valueTxt's own text is not set here.
        Drawable completeIcon = context.getDrawable(R.drawable.ic_check_green);
        holder.valueTxt.setCompoundDrawablesWithIntrinsicBounds(completeIcon, null, null, null);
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
        return "QuestionnairesViewSecureSignedItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_view_secure_signed_item;
    }

    /**
     * Caches the view lookups so that rebinding a recycled row avoids repeated findViewById calls.
     */
    static class QuestionnairesViewHolder extends BaseFlexibleViewHolder {

        private InfocellView infoText;
        private TextView nameTxt;
        private TextView valueTxt;

        public QuestionnairesViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoText = view.findViewById(R.id.questionnaire_signed_info_txt);
            nameTxt = view.findViewById(R.id.questionnaire_signed_name_txt);
            valueTxt = view.findViewById(R.id.questionnaire_signed_value_text);
        }
    }
}
