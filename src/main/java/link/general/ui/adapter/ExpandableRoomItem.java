/*
 * Expandable room header that shows the room title with its number of subItems and, when a menu
 * listener is set, a sort button. Each longer constructor first runs the two-argument one, which
 * sets the image and marks the item draggable, visible, expanded and not selectable. It then adds
 * a room id, a checkbox flag or a children count. The holder is created with the checkbox flag,
 * and binding fills the spoiler from this item's state.
 */
package link.general.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.view.LeftIconSpoiler;

/**
 * Expandable header item for a room and its subItems.
 */
public class ExpandableRoomItem extends BaseExpandableItem<ExpandableRoomItem.RoomExpandableViewHolder> {

    private RecyclerView recyclerView;
    private long roomId;
    private Integer childrenCount;
    private boolean isSelected = false;
    /**
     * Read only when a holder is created, so changing it later does not affect holders that
     * already exist.
     */
    protected boolean withCheckbox = false;

    public ExpandableRoomItem(String id, String image) {
        super(id);
        setImage(image);
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    public ExpandableRoomItem(String id, String image, long roomId) {
        this(id, image);
        this.roomId = roomId;
    }

    public ExpandableRoomItem(String id, String image, long roomId, boolean withCheckbox) {
        this(id, image);
        this.roomId = roomId;
        this.withCheckbox = withCheckbox;
    }

    public ExpandableRoomItem(String id, String image, long roomId, int childrenCount) {
        this(id, image);
        this.roomId = roomId;
        this.childrenCount = childrenCount;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public long getRoomId() {
        return roomId;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public RoomExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RoomExpandableViewHolder(view, adapter, withCheckbox);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final RoomExpandableViewHolder holder, int position, List payloads) {

        holder.spoiler
                .setExpanded(isExpanded())
                .setText(holder.getContentView().getContext().getString(R.string.room_title_android, getTitle(), getSubItemsCount()))
                .loadIcon(getImage());

        // Both branches set the visibility and the listener, because the holder may be recycled
        // from a row that had the other setup.
        if (menuListener != null) {
            holder.menuBtn.setImageResource(R.drawable.ic_sort);
            holder.menuBtn.setVisibility(View.VISIBLE);
            holder.menuBtn.setOnClickListener(v -> {
                //show sorting options
                //use given listener
                menuListener.onShowSortingOptions(this);
            });
        } else {
            holder.menuBtn.setVisibility(View.GONE);
            holder.menuBtn.setOnClickListener(null);
        }
    }

    public static class RoomExpandableViewHolder extends BaseExpandableViewHolder {
        public final LeftIconSpoiler spoiler;
        public final TextView titleView;
        public CheckBox checkBox;
        public AppCompatImageView menuBtn;

        RoomExpandableViewHolder(View view, FlexibleAdapter adapter, boolean withCheckbox) {
            super(view, adapter, true);
            this.spoiler = (LeftIconSpoiler) view;

            spoiler.getExpandCollapseButton().setClickable(false);

            this.titleView = this.spoiler.getTitleView();
            titleView.setMaxLines(2);

            // checkBox stays null when the item was built without the checkbox flag, so callers
            // must check for null before using it.
            if (withCheckbox) this.checkBox = this.spoiler.getCheckBoxView();

            this.menuBtn = this.spoiler.getMenuBtn();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_expandable_room_item;
    }

}
