/*
 * Renders one diary menu entry as a FlexibleAdapter row showing a meal icon, a title derived from
 * the meal type, and the menu text. The item also stores its section header and a date string for
 * the surrounding list, and it cannot be swiped.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.parent_side.diary.data.DiaryFoodItem;

import org.apache.commons.lang3.text.WordUtils;

public class ParentDiaryFoodItem extends AbstractItem<ParentDiaryFoodItem.FoodSubViewHolder> implements ISectionable<ParentDiaryFoodItem.FoodSubViewHolder, IHeader> {

    IHeader header;
    public boolean isLast;
    boolean isFirst;
    DiaryFoodItem.DiaryMenuItem menuItem;
    private String date;
    public View trickView;

    public ParentDiaryFoodItem(String id, boolean isFirst, boolean isLast, DiaryFoodItem.DiaryMenuItem menuItem) {
        super(id);
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.menuItem =  menuItem;
    }


    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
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
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_food_item;

    }

    @Override
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentDiaryFoodItem.FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ParentDiaryFoodItem.FoodSubViewHolder holder, int position, List payloads) {
        final Context context = holder.getContentView().getContext();
        // Exposes the row's trickView through a public field once the item is bound.
        this.trickView = holder.trickView;
        // Removes any row click listener left from an earlier bind of the recycled view.
        holder.getContentView().setOnClickListener(null);

        Drawable drawable = null;
        // Maps the six known meal types to icons. Any other type leaves drawable null, which
        // clears the icon.
        switch (menuItem.getType()) {
            case "breakfast":
                drawable = context.getResources().getDrawable(R.drawable.ic_breakfast);
                break;
            case "morning_snack":
                drawable = context.getResources().getDrawable(R.drawable.ic_morning_snack);
                break;
            case "afternoon_snack":
                drawable = context.getResources().getDrawable(R.drawable.ic_afternoon_snack);
                break;
            case "lunch":
                drawable = context.getResources().getDrawable(R.drawable.ic_lunch);
                break;
            case "dinner":
                drawable = context.getResources().getDrawable(R.drawable.ic_dinner);
                break;
            case "other":
                drawable = context.getResources().getDrawable(R.drawable.ic_questions);
                break;
        }
        holder.ivIcon.setImageDrawable(drawable);
        // Underscores become spaces and each word is capitalized, so "morning_snack" becomes
        // "Morning Snack".
        holder.tvTitle.setText(WordUtils.capitalizeFully(menuItem.getType().replace("_", " ")));
        holder.tvDesc.setText(menuItem.getText());
    }

    /**
     * Returns the same constant bubble label for every position.
     */
    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    /**
     * Looks up the title, description, icon and trickView once when the holder is created, for
     * reuse across binds.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {

        TextView tvTitle;
        TextView tvDesc;
        View trickView;
        AppCompatImageView ivIcon;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
            ivIcon = view.findViewById(R.id.ivIcon);
            trickView = view.findViewById(R.id.trickView);
        }
    }
}
