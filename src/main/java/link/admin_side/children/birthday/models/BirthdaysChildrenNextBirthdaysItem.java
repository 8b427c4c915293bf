/*
 * A list row that shows one or two children side by side, each with an avatar and a line built
 * from the age at the next birthday and the formatted birth date. The left child is always bound;
 * a null right child hides the second column. Only a row built with index 0 shows the info cell.
 * The header is whatever setHeader last stored, and getBubbleText returns the same fixed text for
 * every position.
 */
package link.admin_side.children.birthday.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateFormat;
import link.general.utils.PicassoTrustAll;

public class BirthdaysChildrenNextBirthdaysItem extends AbstractItem<BirthdaysChildrenNextBirthdaysItem.BirthdaysChildrenSubViewHolder> implements IFilterable<String>, ISectionable<BirthdaysChildrenNextBirthdaysItem.BirthdaysChildrenSubViewHolder, IHeader> {
    BirthdaysModel.BirthItem birthItemLeft;
    BirthdaysModel.BirthItem birthItemRight;

    IHeader header;
    int index;

    /**
     * birthItem1 must be non-null because bindViewHolder reads it unconditionally; i decides
     * whether the info cell is shown.
     */
    public BirthdaysChildrenNextBirthdaysItem(String id, BirthdaysModel.BirthItem birthItem1, BirthdaysModel.BirthItem birthItem2, int i){
        super(id);

        this.birthItemLeft = birthItem1;
        this.birthItemRight = birthItem2;
        index = i;
    }

    @Override
    public BirthdaysChildrenSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BirthdaysChildrenSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BirthdaysChildrenSubViewHolder viewHolder, int i, List list) {
        // The string resource takes the age at the next birthday as its first argument and the
        // birthday-formatted date as its second.
        viewHolder.textFirst.setText(viewHolder.itemView.
                getResources().
                getString(R.string.children_birthdays_overview_item_willBeYearsOld_android,
                        birthItemLeft.getAge_next_birthday(),
                        new DateFormat(birthItemLeft.getBirth()).getBirthdaysDateFormat()));



        LogApp.debug("PICASSO", "addChild " + TotalApp.getBaseUrl() + "/" + birthItemLeft.getImage());

        PicassoTrustAll.loadImage(birthItemLeft.getImage(), viewHolder.imageFirst);

        // Visibility is set in both branches because view holders are reused: a row with a second
        // child must undo the GONE left behind by an earlier one-child row.
        if(birthItemRight != null) {
            viewHolder.textSecond.setText(viewHolder.itemView.
                    getResources().
                    getString(R.string.children_birthdays_overview_item_willBeYearsOld_android,
                            birthItemRight.getAge_next_birthday(),
                            new DateFormat(birthItemRight.getBirth()).getBirthdaysDateFormat()));

            PicassoTrustAll.loadImage(birthItemRight.getImage(), viewHolder.imageSecond);


            viewHolder.layout2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.layout2.setVisibility(View.GONE);

        }

        // Set in both branches for the same reuse reason, so only the index 0 row ever keeps the
        // info cell visible.
        if(index == 0){
            viewHolder.infocellView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.infocellView.setVisibility(View.GONE);

        }
    }


    @Override
    public boolean filter(String string) {
        // Only the title is lowercased and trimmed, so the query must already be lowercase to
        // match; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(string);
    }

    @Override
    public String toString() {
        return "BirthdaysChildrenItem[" + super.toString() + "]";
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
    public String getBubbleText(int position) {
        return "BirthdaysChildrenItem";
    }


    @Override
    public int getLayoutRes() {
        return R.layout.manage_birth_item;
    }

    /**
     * Holds both columns' views, looked up once per holder in the manage_birth_item layout.
     */
    final static class BirthdaysChildrenSubViewHolder extends BaseFlexibleViewHolder {
        TextView textFirst;
        TextView textSecond;
        ImageView imageFirst;
        ImageView imageSecond;
        LinearLayout layout1;
        LinearLayout layout2;
        InfocellHelperView infocellView;

        public BirthdaysChildrenSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            textFirst = view.findViewById(R.id.text);
            textSecond = view.findViewById(R.id.text2);
            imageFirst = view.findViewById(R.id.image);
            imageSecond = view.findViewById(R.id.image2);
            layout1 = view.findViewById(R.id.layout1);
            layout2 = view.findViewById(R.id.layout2);
            infocellView = view.findViewById(R.id.textBodyThis);
        }
    }
}
