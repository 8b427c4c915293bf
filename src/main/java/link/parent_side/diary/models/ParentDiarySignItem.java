/*
 * Shows one diary entry that asks for a parent's action, and sends a tap to the screen that
 * matches the entry's kind. Binding fills a heading, HTML-rendered text, a 12-hour time and an
 * icon chosen by the element's type. It also attaches a listener to flFirst that builds the extras
 * for the target activity and starts it from the row's context. Most kinds pass a PushModel under
 * "babysPushOption" holding the element id and its child id. Contract, questionnaire and
 * child-leaving entries pass plain id extras instead. The type must be non-null, because switching
 * on a null String throws NullPointerException.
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
import link.general.push.PushModel;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity;
import link.parent_side.contracts.view.ContractViewActivity;
import link.parent_side.diary.data.DiarySignElement;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;
import link.parent_side.permissions.SignParentPermissionsActivity;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;

public class ParentDiarySignItem extends AbstractItem<ParentDiarySignItem.FoodSubViewHolder> implements ISectionable<ParentDiarySignItem.FoodSubViewHolder, IHeader> {
    public View trickView;
    public boolean isLast;
    boolean isFirst;

    IHeader header;
    DiarySignElement diarySignElement;
    String childId;

    private String date;

    public ParentDiarySignItem(String id, boolean isFirst, boolean isLast, DiarySignElement diarySignElement, String childId){
        super(id);
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.diarySignElement = diarySignElement;
        this.childId = childId;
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
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final FoodSubViewHolder holder, int position, List payloads) {
        // The context is taken from the bound view and captured by the click lambda below, which
        // uses it to start every target activity.
        Context context = holder.getContentView().getContext();

        // Puts the holder's trickView on the item so code holding the item can reach the view it
        // is bound to now; each bind overwrites it.
        this.trickView = holder.trickView;
        // Clears any listener a recycled holder kept on the whole row, so only the flFirst view
        // reacts to taps.
        holder.getContentView().setOnClickListener(null);

        holder.tvTitle.setText(diarySignElement.getHeading());
        // The text is parsed as HTML, so markup in the element shows as styled text and not as raw
        // tags.
        holder.tvDesc.setText(Html.fromHtml(diarySignElement.getText()));


        // The ISO datetime is parsed to a Date and wrapped in a UK-locale Calendar, then only its
        // 12-hour time is shown.
        Date date = DateUtils.getDateObjectFromISO(diarySignElement.getDatetime());
        final Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);

        DateFormat dateFormatted = new DateFormat(calendar);

        holder.tvDate.setText(dateFormatted.getTime12hFormatted());


        String type = diarySignElement.getType();

        // Each kind maps to an icon. Incident, accident and existing_injury all use the accident
        // icon. Questionnaire shares the default branch, so it and any unrecognised type get the
        // questions icon.
        switch (type) {
            case "incident":
            case "accident":
                holder.ivIcon.setImageResource(R.drawable.ic_accident);
                break;
            case "existing_injury":
                holder.ivIcon.setImageResource(R.drawable.ic_accident);
                break;
            case "policy":
                holder.ivIcon.setImageResource(R.drawable.ic_policies);
                break;
            case "contract":
                holder.ivIcon.setImageResource(R.drawable.ic_contract);
                break;
            case "permission":
                holder.ivIcon.setImageResource(R.drawable.ic_permissions);
                break;
            case "child_leaving":
                holder.ivIcon.setImageResource(R.drawable.ic_departed);
                break;
            case "medication_short_term":
                holder.ivIcon.setImageResource(R.drawable.ic_shortterm);
                break;
            case "medication_long_term":
                holder.ivIcon.setImageResource(R.drawable.ic_longterm);
                break;
            case "authorized_person":
                holder.ivIcon.setImageResource(R.drawable.ic_authorised);
                break;
            case "questionnaire":
            default:
                holder.ivIcon.setImageResource(R.drawable.ic_questions);
                break;
        }


        // The type is read again when the tap happens. This switch has no default, so a type that
        // is not listed opens nothing, even though the icon switch still gave it the questions
        // icon.
        holder.flFirst.setOnClickListener(v -> {
            String type1 = diarySignElement.getType();

            switch (type1) {
                // The three injury kinds open the same injury screen. The element id goes in as
                // the accident id, together with the element's child id.
                case "incident":
                case "existing_injury":
                case "accident": {
                    PushModel pushModel = new PushModel();
                    PushModel.PushModelItem pushModelItem = new PushModel.PushModelItem();
                    pushModelItem.setAccident_id(diarySignElement.getId());
                    pushModelItem.setChildId(diarySignElement.getChildId());
                    pushModel.setOption(pushModelItem);

                    Intent intent = new Intent(context, MedicalParentInjuryActivity.class);
                    intent.putExtra("babysPushOption", pushModel);
                    context.startActivity(intent);
                    break;
                }
                // Short-term medication carries the element id as the medical id and marks the
                // PushModel type "Short".
                case "medication_short_term": {
                    PushModel pushModel = new PushModel();
                    PushModel.PushModelItem pushModelItem = new PushModel.PushModelItem();
                    pushModelItem.setMedical_id(diarySignElement.getId());
                    pushModelItem.setChildId(diarySignElement.getChildId());
                    pushModel.setType("Short");
                    pushModel.setOption(pushModelItem);

                    Intent intent = new Intent(context, MedicalParentShortActivity.class);
                    intent.putExtra("babysPushOption", pushModel);
                    context.startActivity(intent);
                    break;
                }
                // Opens the same activity as short-term, so the type "Long" is what tells the two
                // kinds of medication apart.
                case "medication_long_term": {
                    PushModel pushModel = new PushModel();
                    PushModel.PushModelItem pushModelItem = new PushModel.PushModelItem();
                    pushModelItem.setMedical_id(diarySignElement.getId());
                    pushModelItem.setChildId(diarySignElement.getChildId());
                    pushModel.setType("Long");
                    pushModel.setOption(pushModelItem);

                    Intent intent = new Intent(context, MedicalParentShortActivity.class);
                    intent.putExtra("babysPushOption", pushModel);
                    context.startActivity(intent);
                    break;
                }
                // Permissions open the signing activity with "sign" set to true. The
                // view-permissions type constant picks what that screen shows.
                case "permission": {
                    PushModel pushModel = new PushModel();
                    PushModel.PushModelItem pushModelItem = new PushModel.PushModelItem();
                    pushModelItem.setPermission_id(diarySignElement.getId());
                    pushModelItem.setChildId(diarySignElement.getChildId());
                    pushModel.setType(SignParentPermissionsActivity.BD_EXTRAS_VIEW_PERMISSIONS);
                    pushModel.setOption(pushModelItem);

                    Intent intent = new Intent(context, SignParentPermissionsActivity.class);
                    intent.putExtra("sign", true);
                    intent.putExtra("babysPushOption", pushModel);
                    context.startActivity(intent);
                    break;
                }
                // Uses the same activity and "sign" flag as permissions, but puts the id in the
                // policies field and sets the view-policies type.
                case "policy": {
                    PushModel pushModel = new PushModel();
                    PushModel.PushModelItem pushModelItem = new PushModel.PushModelItem();
                    pushModelItem.setPolicies_id(diarySignElement.getId());
                    pushModelItem.setChildId(diarySignElement.getChildId());
                    pushModel.setType(SignParentPermissionsActivity.BD_EXTRAS_VIEW_POLICIES);
                    pushModel.setOption(pushModelItem);

                    Intent intent = new Intent(context, SignParentPermissionsActivity.class);
                    intent.putExtra("sign", true);
                    intent.putExtra("babysPushOption", pushModel);
                    context.startActivity(intent);
                    break;
                }
                // The contract id is sent as a Long, so a non-numeric id makes Long.valueOf throw
                // NumberFormatException on tap. "isView" is false, unlike a plain viewing of the
                // contract.
                case "contract": {
                    Intent intent = new Intent(context, ContractViewActivity.class);
                    intent.putExtra("id", Long.valueOf(diarySignElement.getId()));
                    intent.putExtra("isView", false);
                    context.startActivity(intent);
                    break;
                }
                // The element id is placed in the PushModel's pid field for the authorised-person
                // screen.
                case "authorized_person": {
                    PushModel pushModel = new PushModel();
                    PushModel.PushModelItem pushModelItem = new PushModel.PushModelItem();
                    pushModelItem.setPid(diarySignElement.getId());
                    pushModelItem.setChildId(diarySignElement.getChildId());
                    pushModel.setOption(pushModelItem);

                    Intent intent = new Intent(context, ParentAuthChildViewActivity.class);
                    intent.putExtra("babysPushOption", pushModel);
                    context.startActivity(intent);
                    break;
                }
                // Both the questionnaire id and the child id are parsed to Long. For example "42"
                // and "7" become 42L and 7L, and any non-numeric value throws when tapped.
                case "questionnaire": {
                    Intent intent = new Intent(context, QuestionnairesViewActivity.class);
                    intent.putExtra("extrasQuestionnaireId", Long.valueOf(diarySignElement.getId()));
                    intent.putExtra("extrasQuestionnaireChildId", Long.valueOf(diarySignElement.getChildId()));
                    context.startActivity(intent);
                    break;
                }
                // The leaving id is passed as the raw String with no parsing, unlike the contract
                // and questionnaire branches.
                case "child_leaving": {
                    Intent intent = new Intent(context, ChildrenParentDepartedViewActivity.class);
                    intent.putExtra("leavingId", diarySignElement.getId());
                    context.startActivity(intent);
                    break;
                }
            }
        });
    }

    @Override
    public String getBubbleText(int position) {
        // Gives the same fixed bubble text for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_sign_item;
    }

    /**
     * Caches every view the binding touches. flFirst is a TextView that acts as the row's tap
     * target.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {
        TextView tvDesc, tvTitle, flFirst, tvDate;
        AppCompatImageView ivIcon;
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
