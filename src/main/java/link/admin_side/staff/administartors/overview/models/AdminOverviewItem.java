/*
 * Builds one administrator card in a FlexibleAdapter list from an Admin model. bindViewHolder
 * derives the room and admin-level labels from the admin's acl and room data, then fills the card.
 * It wires the card and its buttons to the SwipeCardButtonsListener given to the constructor,
 * handing it the admin, a CardInfo summary and the adapter position. filter and shouldNotifyChange
 * both work on the item's title.
 */
package link.admin_side.staff.administartors.overview.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.staff.administartors.Admins;
import link.admin_side.staff.administartors.overview.AdministratorsOverviewFragment;
import link.babysdays.R;
import link.general.models.Admin;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Class of administrator overview item.
 */
public class AdminOverviewItem extends BaseLeftAvatarCardListItem
{
    Context context;
    Admin administrator;
    int currentACL;
    Admins admins;

    private final SwipeCardButtonsListener<Admin> listener;

    public AdminOverviewItem(
            String title,
            Admin administrator,
            int currentACL,
            Admins admins,
            SwipeCardButtonsListener<Admin> listener
    )
    {
        super(title);
        this.administrator = administrator;
        this.currentACL = currentACL;
        this.admins = admins;
        this.listener = listener;
    }


    @Override
    public boolean shouldNotifyChange(IFlexible newItem)
    {
        // The cast requires the adapter to compare this item only against other
        // AdminOverviewItems, since any other IFlexible type throws ClassCastException; only a
        // change of title triggers a rebind.
        AdminOverviewItem item = (AdminOverviewItem) newItem;
        return !title.equals(item.getTitle());
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads)
    {
        Context context = holder.getContentView().getContext();

        final String fullName = administrator.getFullName();
        final String username = StringUtils.capitalize(administrator.getUsername());

        // Resolved in order: acl 1 gives ALL_ROOM, then a non-null room title is used, then a room
        // id of 0 gives ALL_ROOM, and otherwise the no-rooms text is shown. For example, acl 2
        // with no title and id 0 shows ALL_ROOM, while the same admin with a null id shows the
        // no-rooms text.
        String room = administrator.getAcl() == 1
                ? AdministratorsOverviewFragment.ALL_ROOM
                : administrator.getRoomTitle() != null
                ? administrator.getRoomTitle()
                : administrator.getRoomId() != null && administrator.getRoomId() == 0L ? AdministratorsOverviewFragment.ALL_ROOM
                : context.getString(R.string.administrators_addEdit_edittext_noRooms);

        String adminLevel = administrator.getAcl() == 1
                ? AdministratorsOverviewFragment.ADMIN_MASTER
                : AdministratorsOverviewFragment.ADMIN_GENERAL;

        holder.card.loadAvatarLeft(administrator.getImage());
        holder.card.setTitle(fullName);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.administrators_overview_item_username), username));
        holder.card.setCardStatus(administrator.getAcl() == 1
                ? Status.allOk
                : Status.notDefined);

        ArrayList<TitleValuePair> titleValuePairs = new ArrayList<>();
        titleValuePairs.add(new TitleValuePair(R.string.administrators_overview_item_username, username));
        titleValuePairs.add(new TitleValuePair(R.string.administrators_overview_item_room, room));
        titleValuePairs.add(new TitleValuePair(R.string.administrators_overview_item_adminLevel, adminLevel));

        // The same CardInfo goes to every listener callback below, so they all receive the one
        // summary built at bind time.
        CardInfo info = new CardInfo(fullName, titleValuePairs, administrator.getImage());

        holder.card.setCardListener(v -> listener.onLACButton1Clicked(administrator, info, position));

        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(administrator, info, position));

        holder.setListener(holder.swipeBtn2, v -> listener.onSwipeBtn2Clicked(administrator, info, position));

        // The delete handler is cleared for acl 1 because view holders are reused; without that, a
        // card could keep the delete action of an earlier item bound to the same holder.
        if(1 != administrator.getAcl()) {
            holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(administrator, info, position));
        } else {
            holder.setListener(holder.swipeBtnDel, null);
        }
    }

    @Override
    public boolean filter(String constraint)
    {
        // Only the title is lower-cased and trimmed, not the constraint, so callers must pass a
        // lowercase constraint: title "Jane Doe" matches "doe" but not "Doe".
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString()
    {
        return "DuplicationOverviewItem[" + super.toString() + "]";
    }
}
