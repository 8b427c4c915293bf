/*
 * Shows one child in a children picker as an avatar card with name and age. In single-select mode,
 * tapping the card reports the child through ItemClickable. In multi-select mode, a checkbox
 * toggles the row's flag, reports the new state, then makes the room header recount its rows and
 * redraw. The header, set through setHeader, must be a SelectChildrenRoomItem on that path because
 * the click handler casts it. The selection flag lives here rather than in the view, so it
 * survives recycling and is pushed back onto the checkbox on each bind.
 */
package link.general.selectors.children.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ItemClickable;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateUtils;

public class ChildrenSelectItem extends AbstractItem<ChildrenSelectItem.ChildrenSelectViewHolder>
        implements IFilterable<String>, ISectionable<ChildrenSelectItem.ChildrenSelectViewHolder, IHeader> {

    Child child;
    IHeader header;
    /**
     * Selection state that outlives view recycling; it is written by the checkbox click and by the
     * room header's select-all through setSelected.
     */
    private boolean isSelected;
    /**
     * Fixed at construction; it chooses between the card click and the checkbox in bindViewHolder.
     */
    private boolean isMultiSelect;

    private ItemClickable itemClickable;

    public ChildrenSelectItem(String id, Child child, boolean isMultiSelect, boolean checked, ItemClickable itemClickable) {
        super(id);
        this.child = child;
        this.isMultiSelect = isMultiSelect;
        this.isSelected = checked;
        this.itemClickable = itemClickable;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public Child getChild() {
        return child;
    }

    @Override
    public ChildrenSelectViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildrenSelectViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ChildrenSelectViewHolder holder,
                               int position, List payloads) {
        LogApp.debug("ChildSelect", "child " + child.getFirst_name() + " / " + isSelected);
        Context ctx = holder.getContentView().getContext();
        holder.card.loadAvatar(child.getImage());
        holder.card.setTitle(String.format("%1$s %2$s", child.getFirst_name(), child.getLast_name()));
        holder.card.setSubTitle(String.format("%1$s %2$s", ctx.getString(R.string.child_manage_age),
                DateUtils.getAgeFormatted(ctx, child.getBirth())));
        // The card's first button has no use in this picker, so it stays hidden in both modes.
        holder.arrowBtn.setVisibility(View.GONE);

        if (!isMultiSelect) {
            LogApp.debug("ChildSelect", "isMultiNOT ");
            holder.checkBox.setVisibility(View.GONE);
            // Single select reports only the child; the two-argument callback is used by
            // multi-select.
            holder.card.setCardListener(view -> itemClickable.onItemClick(child));
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

            // toggle the child and let the room header recompute its own checked state
            holder.checkBox.setOnClickListener(view -> {
                // The view is toggled first so that isChecked below already holds the new state;
                // an unchecked box, for example, reports true.
                holder.checkBox.toggle();
                isSelected = !isSelected;
                itemClickable.onItemClick(child, holder.checkBox.isChecked());
                // This cast throws if the row has no SelectChildrenRoomItem header, so
                // multi-select rows must sit under one.
                SelectChildrenRoomItem roomItem = (SelectChildrenRoomItem) getHeader();
                roomItem.onSelectionChanged();
                // Only the header is refreshed here, because this row already shows the toggled
                // box.
                adapter.updateItem(roomItem);
            });
            LogApp.debug("ChildSelect", "holder.checkBox " + isSelected);
            // Set on every bind so a recycled checkbox shows this child's flag rather than the
            // previous row's.
            holder.checkBox.setChecked(isSelected);
        }
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased, so the caller must pass a lowercase constraint: "ann"
        // matches "Anna Lee" but "Ann" does not, and a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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
        return "ChildrenSelectItem[" + super.toString() + "]";
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same text for every position; it does not depend on the child.
        return "no_bottom_margin_item";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.children_select_item;
    }

    static final class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {

        final LeftAvatarCard card;
        final View arrowBtn;
        final CheckableImageView checkBox;

        ChildrenSelectViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.children_select_item_card);
            card.setCardBackground(R.drawable.background_card_rounded_w_border);
            // The card's third button serves as the checkbox and its first button as the arrow.
            checkBox = card.getButton3View();
            arrowBtn = card.getButton1View();
        }
    }
}
