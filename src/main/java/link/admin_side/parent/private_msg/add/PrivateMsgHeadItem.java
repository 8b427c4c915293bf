/*
 * Header row for the recipient list that holds a search field; each edit is forwarded to an
 * ITextWatcherHead, and the type chooses the hint text.
 */
package link.admin_side.parent.private_msg.add;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;

public class PrivateMsgHeadItem extends AbstractItem<PrivateMsgHeadItem.PrivateMsgViewHolder> implements IFilterable<String> {
    private int type;
    /**
     * Must be set before the adapter creates the view holder, because the holder keeps only the
     * reference passed to its constructor.
     */
    ITextWatcherHead iTextWatcherHead;

    public PrivateMsgHeadItem(int type) {
        super("PrivateMsgHeadItem");
        this.type = type;
    }

    public void setiTextWatcherHead(ITextWatcherHead iTextWatcherHead) {
        this.iTextWatcherHead = iTextWatcherHead;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view, adapter, iTextWatcherHead, type);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final PrivateMsgViewHolder holder, final int position, final List payloads) {
        holder.itemView.getContext();
    }

    @Override
    public String toString() {
        return "DuplicationFooterItem[" + super.toString() + "]";
    }

    /**
     * Always true, so the header stays in the list whatever search text is applied.
     */
    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_private_msg_choice_head_item;
    }

    /**
     * Returning the full span count makes the header cover a whole row in a grid layout.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    public static class PrivateMsgViewHolder extends BaseHeadFlexibleViewHolder {

        public EditText edtSearch;


        public PrivateMsgViewHolder(final View view, final FlexibleAdapter adapter, ITextWatcherHead iTextWatcherHead, int type) {
            super(view, adapter);
            edtSearch = view.findViewById(R.id.edtSearch);
            // Type 1 shows the parent-or-child hint; any other type shows the admin hint.
            if (type == 1) {
                edtSearch.setHint(view.getContext().getResources().getString(R.string.privateMessage_personFilter_view_edittext_parentOrChild));
            } else {
                edtSearch.setHint(view.getContext().getResources().getString(R.string.privateMessage_personFilter_view_edittext_admin));
            }
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is forwarded after every change, including when the field is
                    // cleared to an empty string.
                    if (s != null) {
                        iTextWatcherHead.onTextChange(s.toString());
                    }
                }
            });
        }
    }


    /**
     * Callback that receives the current search text from the header.
     */
    interface ITextWatcherHead {
        void onTextChange(String searchText);
    }
}
