/*
 * Builds a fixed, non-swipeable row for the parent diary that shows one message string. The
 * constructor stores a title and a message, and bindViewHolder copies the message into the
 * holder's single TextView. The section header is kept through the ISectionable getter and setter,
 * and the row's layout comes from one layout resource.
 */
package link.parent_side.diary.models;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

public class ParentDiaryRequiredItem extends AbstractItem<ParentDiaryRequiredItem.FoodSubViewHolder> implements ISectionable<ParentDiaryRequiredItem.FoodSubViewHolder, IHeader> {
    public View trickView;
    IHeader header;

    private String title, msg;

    public ParentDiaryRequiredItem(String id, String title, String msg){
        super(id);
        this.title = title;
        this.msg = msg;

        // Turns off swiping, so this row stays fixed in the list.
        setSwipeable(false);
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
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final FoodSubViewHolder holder, int position, List payloads) {
        // The message is set as plain text on every bind, so a recycled holder always shows this
        // item's message.
        holder.tvDesc.setText(msg);
    }

    @Override
    public String getBubbleText(int position) {
        // Gives the same fixed bubble text for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_required_item;
    }

    /**
     * Caches the single description view when the holder is created.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {
        TextView tvDesc;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvDesc = view.findViewById(R.id.tvDesc);
        }
    }
}
