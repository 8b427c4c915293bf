/*
 * A card for one child inside a month group, showing the avatar, the full name, and a subtitle of
 * the date-of-birth label followed by the birth date in the current date format.
 */
package link.admin_side.children.birthday.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.utils.DateFormat;

public class ChildrenUpcomingBirthdaysItem extends BaseLeftAvatarCardListItem {
    BirthdaysModel.BirthItem birthItem;

    public ChildrenUpcomingBirthdaysItem(String id, BirthdaysModel.BirthItem birthItem, String fullName) {
        super(id);
        this.birthItem = birthItem;
       // Setting the title here is what lets filter match; bindViewHolder reads the name from
       // birthItem again for display.
       setTitle(fullName);
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder viewHolder, int i, List list) {
        Context context = viewHolder.getContentView().getContext();
        viewHolder.card.loadAvatar(birthItem.getImage());
        viewHolder.card.setTitle(birthItem.getFullName());


        viewHolder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.child_manage_dob),
                new DateFormat(birthItem.getBirth()).getCurrentDateFormat()));
        viewHolder.card.hideButton2();

    }



    @Override
    public boolean filter(String string) {
        // Matches when the lowercased, trimmed title contains the query, so the query is expected
        // in lowercase.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(string);
    }

    @Override
    public String toString() {
        return "BirthdaysChildrenItem[" + super.toString() + "]";
    }

}
