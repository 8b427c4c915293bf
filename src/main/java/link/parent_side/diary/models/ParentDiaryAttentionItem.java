/*
 * Builds one row of the parent diary's attention list from a DiaryAttentionElement. The adapter
 * calls createViewHolder once per inflated row to look up its views, then bindViewHolder fills in
 * the heading, the HTML text, a time label and a type-specific icon. Only rows of type
 * "authorized_person" show the flFirst button. Its click packs the element's id and child id into
 * a PushModel and opens ParentAuthChildViewActivity. The item also keeps its section header and
 * exposes the bound row's trickView for other code to read after binding.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.push.PushModel;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.diary.data.DiaryAttentionElement;

public class ParentDiaryAttentionItem extends AbstractItem<ParentDiaryAttentionItem.FoodSubViewHolder>
        implements ISectionable<ParentDiaryAttentionItem.FoodSubViewHolder, IHeader> {
    DiaryAttentionElement element;
    String childId;
    IHeader header;
    boolean isFirst;
    public boolean isLast;
    /**
     * Overwritten on every bind with the holder's trickView, so it points at the row view that
     * most recently showed this item, and it is null until the first bind.
     */
    public View trickView;
    private String date;

    public ParentDiaryAttentionItem(String id, boolean isFirst, boolean isLast, DiaryAttentionElement element, String childId) {
        super(id);
        // Swiping is turned off for every attention row.
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.element = element;
        this.childId = childId;
    }
    /**
     * The stored date is only set and returned here; bindViewHolder labels the row from the
     * element's own datetime instead.
     */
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

    /**
     * Stores the header that getHeader hands back; it stays null until something sets it.
     */
    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }


    @Override
    @SuppressWarnings("all")
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FoodSubViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        trickView = holder.trickView;

        // Clears any listener left on a recycled row, so tapping the row body does nothing and
        // only flFirst reacts to clicks.
        holder.getContentView().setOnClickListener(null);
        holder.tvTitle.setText(element.getHeading());
        // The element's text is parsed as HTML, so tags in it are rendered as styling rather than
        // shown as literal text.
        holder.tvDesc.setText(Html.fromHtml(element.getText()));
        Date actualDate = DateUtils.getDateObjectFromISO(element.getDatetime());
        // The parsed ISO datetime goes through a UK-locale calendar into DateFormat, which
        // produces the row's time label.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(actualDate);
        holder.tvDate.setText(new DateFormat(calendar).getTime12hFormatted());
        LogApp.debug("ParentHome", "element "+element.getType());
        // Only authorised-person entries can be opened
        if (element.getType().equals("authorized_person")) {
            holder.flFirst.setVisibility(View.VISIBLE);
        } else {
            holder.flFirst.setVisibility(View.GONE);
        }
        // Both report types share the termly-report icon, and any type not listed falls back to
        // the questions icon, so a new type still gets an image.
        switch (element.getType()) {
            case "two_year_check":
                holder.ivIcon.setImageResource(R.drawable.ic_termly_report);
                break;
            case "termly_report":
                holder.ivIcon.setImageResource(R.drawable.ic_termly_report);
                break;
            case "authorized_person":
                holder.ivIcon.setImageResource(R.drawable.ic_authorised);
                break;
            case "document":
                holder.ivIcon.setImageResource(R.drawable.ic_documents);
                break;
            default:
                holder.ivIcon.setImageResource(R.drawable.ic_questions);
        }

        // The listener is attached for every type, but only authorised-person rows can fire it
        // because flFirst is GONE otherwise; the ids are read from element at click time.
        holder.flFirst.setOnClickListener(view -> {
            PushModel newPush = new PushModel();
            PushModel.PushModelItem item = new PushModel.PushModelItem();
            item.setPid(element.getId());
            item.setChildId(element.getChildId());
            newPush.setOption(item);

            Intent intent = new Intent(context, ParentAuthChildViewActivity.class);
            // The pid is the element id and the child id comes from the element itself, not from
            // this item's childId field.
            intent.putExtra("babysPushOption", newPush);
            context.startActivity(intent);

        });
    }

    @Override
    public String getBubbleText(int i) {
        // Every row returns the same fixed bubble text, whatever the position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_attention_item;
    }

    /**
     * Holds the row's views, looked up once per inflated layout and reused by bindViewHolder as
     * rows are recycled.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {
        TextView tvTitle;
        TextView tvDesc;
        TextView tvDate;
        AppCompatImageView ivIcon;
        TextView flFirst;
        View trickView;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);
            flFirst = view.findViewById(R.id.flFirst);
            trickView = view.findViewById(R.id.trickView);
        }
    }

}
