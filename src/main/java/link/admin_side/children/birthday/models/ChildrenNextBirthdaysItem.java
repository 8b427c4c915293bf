/*
 * A card for one child in the next-birthdays group. It shows the avatar, the first and last name
 * as the card title, and a subtitle joining the age at the next birthday with the
 * birthday-formatted date. The card status is set to notDefined and the second button is hidden.
 */
package link.admin_side.children.birthday.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.models.Status;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.utils.DateFormat;

public class ChildrenNextBirthdaysItem extends BaseLeftAvatarCardListItem {
    BirthdaysModel.BirthItem birthItem;

    /**
     * The constructor sets no title, so filter matches nothing until the caller calls setTitle, as
     * the fragment does with the full name.
     */
    public ChildrenNextBirthdaysItem(String id, BirthdaysModel.BirthItem birthItem) {
        super(id);
        this.birthItem = birthItem;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder viewHolder, int i, List list) {
        Context context = viewHolder.getContentView().getContext();

        viewHolder.card.loadAvatar(birthItem.getImage());

        // The card title is built from the first and last name here, apart from the title that
        // filter reads.
        viewHolder.card.setTitle(String.format("%1$s %2$s", birthItem.getFirstName(), birthItem.getLastName()));
        viewHolder.card.setCardStatus(Status.notDefined);

        viewHolder.card.setSubTitle(context.getString(R.string.children_birthdays_overview_item_willBeYearsOld_android,
                birthItem.getAge_next_birthday(),
                new DateFormat(birthItem.getBirth()).getBirthdaysDateFormat()));
        viewHolder.card.hideButton2();



    }



    @Override
    public boolean filter(String string) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(string);
    }

    @Override
    public String toString() {
        return "BirthdaysChildrenItem[" + super.toString() + "]";
    }

}
