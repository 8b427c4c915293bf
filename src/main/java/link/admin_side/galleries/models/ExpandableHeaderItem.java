package link.admin_side.galleries.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

/**
 * This is the header for the expandable items.
 * <p>Item layout: {@link R.layout#gallery_overview_header_item}.</p>
 */
public class ExpandableHeaderItem extends BaseExpandableItem<ExpandableHeaderItem.ExpandableHeaderViewHolder> {


	/**
	 * Icon source for the header; stays null until setsImgRoom is called, and bind passes it to
	 * loadIcon as is.
	 */
	private String sImgRoom;

	/**
	 * Easy constructor for root items.
	 * @param title   The header title
	 * @param context The context
	 */
	public ExpandableHeaderItem(String title, Context context) {
		// Header items start visible and expanded, so their children show on first display; they
		// can be dragged but never selected.
		super(title);
		setDraggable(true);
		setHidden(false);
		setExpanded(true);
		setSelectable(false);
	}

	@Override
	public ExpandableHeaderViewHolder createViewHolder(View view, FlexibleAdapter  adapter ) {
		return new ExpandableHeaderViewHolder(view,  adapter );
	}

	@Override
	public void bindViewHolder(FlexibleAdapter  adapter, ExpandableHeaderViewHolder holder, int position, List payloads) {
		// The whole header view is the LeftIconSpoiler, so text, icon and expanded state all go to
		// one view.
		holder.las
				.setText(getTitle())
				.loadIcon(sImgRoom)
				.setExpanded(isExpanded());
	}

	public void setsImgRoom(String sImgRoom) {
		this.sImgRoom = sImgRoom;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.gallery_overview_header_item;
	}

	/**
	 * Returning the full span count makes the header fill a whole row in a grid layout.
	 */
	@Override public int getSpanSize(int spanCount, int position) {
		return spanCount;
	}

	/**
	 * Subclass of {@link BaseExpandableViewHolder} is useful to deal with expandable behavior.
	 * <p>The following constructor invokes the right super init: last parameter sets this
	 * header itself as Expandable.</p>
	 */
	static class ExpandableHeaderViewHolder extends BaseExpandableViewHolder {

		LeftIconSpoiler las;

		ExpandableHeaderViewHolder(View view, FlexibleAdapter  adapter) {
			// Passing true marks this header itself as the expandable element.
			super(view, adapter, true); //true for Headers as expandable
			las = (LeftIconSpoiler) view;
		}

		@Override
		protected void toggleExpansion() {
			super.toggleExpansion();
		}

		@Override
		protected void expandView(int position) {
			LogApp.debug("Gallery", "expandView ");
			super.expandView(position);
		}

		@Override
		protected void collapseView(int position) {
			LogApp.debug("Gallery", "collapseView ");
			super.collapseView(position);
		}

		/**
		 * Long click collapses, plain click expands, and the parent is notified on click.
		 */
		@Override
		protected boolean isViewCollapsibleOnLongClick() {
			return true;
		}

		@Override
		protected boolean isViewExpandableOnClick() {
			return true;
		}

		@Override
		protected boolean shouldNotifyParentOnClick() {
			return true;
		}
	}
}
