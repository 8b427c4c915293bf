/*
 * Shows one child's accident summary as a card in a FlexibleAdapter list, and also filters and
 * sorts those cards. The owner passes in two accident records through the setters: one carries a
 * status and the other carries a signed flag. bindViewHolder turns them into a coloured status
 * text, a coloured signed text, a card status icon and a CardInfo, and hands the CardInfo back to
 * the SwipeCardButtonsListener on each click. filter checks the same two records to decide whether
 * the row stays in a search, and getComparator orders rows by the child's first name, last name or
 * birth.
 */
package link.admin_side.medical.medical_sections.accident.models;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewPresenter;
import link.admin_side.medical.medical_sections.data.Accident;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class AccidentMedicalOverviewMainItem extends BaseLeftAvatarCardListItem {
    /**
     * Used once in the constructor to resolve strings, colours and a theme attribute, and again at
     * bind time for the subtitle label.
     */
    final Activity context;
    final SwipeCardButtonsListener<Child> listener;

    /**
     * These labels are fixed at construction, and status text from the server is compared with
     * them ignoring case. A status only gets a colour when it equals one of these labels in the
     * current app language.
     */
    final String NA;//N/A
    final String statusActive;
    final String statusPending;
    final String statusComplete;
    final String YES;
    final String NO;

    final int greenColor;
    final int orangeColor;
    final int redColor;

    final int textThemeColor;

    private List<IFlexible> mSubItems;
    private boolean mExpanded = false;

    Child child;
    AccidentMedicalOverviewPresenter presenter;

    int sizePending = 0;

    /**
     * Either record may stay null. Bind then shows N/A on that line, and a missing signed record
     * counts as needing a parent signature.
     */
    private Accident.AccidentItem accidentItemSigned;
    private Accident.AccidentItem accidentItemStatus;

    public void setSizePending(int sizePending) {
        this.sizePending = sizePending;
    }

    /**
     * Resolves every label and colour here, so bindViewHolder, which runs on each rebind, only
     * compares values and assigns them.
     */
    public AccidentMedicalOverviewMainItem(Activity context, String title, Child child, AccidentMedicalOverviewPresenter presenter, SwipeCardButtonsListener<Child> listener) {
        super(title);
        this.child = child;
        this.presenter = presenter;
        this.listener = listener;
        this.context = context;

        NA = context.getString(R.string.n_a);

        statusActive = context.getString(R.string.word_active);
        statusPending = context.getString(R.string.application_item_pending);
        statusComplete = context.getString(R.string.word_complete);
        YES = context.getString(R.string.application_item_yes);
        NO = context.getString(R.string.application_item_no);

        greenColor = ContextCompat.getColor(context, R.color.status_green);
        orangeColor = ContextCompat.getColor(context, R.color.status_orange);
        redColor = ContextCompat.getColor(context, R.color.status_red);
        textThemeColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text);
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        String strStatus = NA;
        int colorStatus = textThemeColor;
        String strSigned = NA;
        int colorSigned = textThemeColor;
        // The title is rebuilt from the child's names on every bind and saved with setTitle, and
        // filter searches that saved title.
        String title = String.format("%1$s %2$s", child.getFirst_name(), child.getLast_name());

        setTitle(title);

        // Active shows green, pending orange and complete red. Any other value is shown exactly as
        // sent, in the theme text colour. For example, a status of "PENDING" shows the app's
        // pending label in orange.
        if (accidentItemStatus != null) {
            if (accidentItemStatus.status.equalsIgnoreCase(statusActive)) {
                strStatus = statusActive;
                colorStatus = greenColor;
            } else if (accidentItemStatus.status.equalsIgnoreCase(statusPending)) {
                strStatus = statusPending;
                colorStatus = orangeColor;
            } else if (accidentItemStatus.status.equalsIgnoreCase(statusComplete)) {
                strStatus = statusComplete;
                colorStatus = redColor;
            } else {
                strStatus = accidentItemStatus.status;
                colorStatus = textThemeColor;
            }
        }
        // The colour span covers the whole string, from index 0 to its length.
        SpannableString weatherSpanText = new SpannableString(strStatus);
        weatherSpanText.setSpan(new ForegroundColorSpan(colorStatus), 0, strStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the exact value "1" counts as signed. "0", any other text, or a null value shows
        // the No label in red.
        if (accidentItemSigned != null) {
            if ("1".equals(accidentItemSigned.signed)) {
                strSigned = YES;
                colorSigned = greenColor;
            } else {
                strSigned = NO;
                colorSigned = redColor;
            }
        }

        SpannableString weatherSpanText2 = new SpannableString(strSigned);
        weatherSpanText2.setSpan(new ForegroundColorSpan(colorSigned), 0, strSigned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Status status = null;

        // Pending comes first, so a pending record shows the hourglass even when unsigned.
        // Otherwise a missing signed record or a value of "0" shows the pen icon. Any other signed
        // value, including null, hides the status area.
        if (accidentItemStatus != null && statusPending.equalsIgnoreCase(accidentItemStatus.status)) {
            status = Status.warning;
            holder.card.setStatusIcon(R.drawable.ic_hourglass, Status.warning.getColorRes());
        } else if (accidentItemSigned == null || "0".equalsIgnoreCase(accidentItemSigned.signed)) {
            status = Status.alert;
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.alert.getColorRes());
        } else {
            status = Status.notDefined;
            holder.card.hideStatusLayout();
        }

        holder.card.loadAvatar(child.getImage());
        holder.card.setTitle(title);
        // The subtitle reuses the parent-added label, followed by a space and the coloured status.
        holder.card.setSubTitle(TextUtils.concat(context.getString(R.string.accidents_overview_item_parentAdded), " ", weatherSpanText));
        holder.card.setCardStatus(status);

        // The same two coloured values go into the CardInfo that every click callback receives,
        // together with the adapter position from this bind.
        ArrayList<TitleValuePair> infoList = new ArrayList<>();
        infoList.add(new TitleValuePair(R.string.accidents_overview_item_parentAdded, strStatus, colorStatus));
        infoList.add(new TitleValuePair(R.string.accidents_overview_item_signed, strSigned, colorSigned));

        CardInfo cardInfo = new CardInfo(title, infoList, child.getImage());

        holder.card.setCardListener(view -> listener.onLACButton1Clicked(child, cardInfo, position));
        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(child, cardInfo, position));

        holder.setListener(holder.swipeBtn1, (view) -> listener.onSwipeBtn1Clicked(child, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint has the form text&filter_by:id. For example, "ann&filter_by:" followed by
        // the filter_pending resource id gives the text "ann" and that id. With no marker,
        // filterId stays 0 and only the text applies. If the marker appears more than once, the id
        // is ignored. If the part after the marker is not an integer, parseInt throws
        // NumberFormatException.
        String[] arr = constraint.split("&filter_by:");
        String filterText = arr[0];
        int filterId = 0;
        if (arr.length == 2) {
            filterId = Integer.parseInt(arr[1]);
        }

        String curTitle = getTitle();

        boolean result = true;
        // Empty text matches every title. The title is lowercased but the text is used as given,
        // so text containing uppercase letters never matches.
        if (!filterText.isEmpty() && (curTitle == null || !curTitle.toLowerCase().contains(filterText))) {
            result = false;
        }

        // The filter id is a string resource id. The pending case and the sign-required case
        // repeat the tests that bindViewHolder uses to pick the icon, and unknown ids keep only
        // the text result.
        switch (filterId) {
            case R.string.filter_pending:
                if (accidentItemStatus != null && statusPending.equalsIgnoreCase(accidentItemStatus.status)) {
                    return result;
                } else {
                    return false;
                }
            case R.string.filter_parentSignRequired:
                if (accidentItemSigned == null || "0".equalsIgnoreCase(accidentItemSigned.signed)) {
                    return result;
                } else {
                    return false;
                }
            case 0:
            default:
                return result;
        }
    }

    public void setAccidentItemSigned(Accident.AccidentItem accidentItemSigned) {
        this.accidentItemSigned = accidentItemSigned;
    }

    public void setAccidentItemStatus(Accident.AccidentItem accidentItemStatus) {
        this.accidentItemStatus = accidentItemStatus;
    }

    /**
     * Name orders use String.compareTo, which is case-sensitive and throws if the first name
     * compared is null. Unknown sorting ids fall back to first name ascending.
     */
    public static Comparator<AccidentMedicalOverviewMainItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_firstNameAsc:
                return (o1, o2) -> o1.child.getFirst_name().compareTo(o2.child.getFirst_name());
            case R.string.helper_firstNameDesc:
                return (o1, o2) -> o2.child.getFirst_name().compareTo(o1.child.getFirst_name());
            case R.string.helper_ageAsc:
                // Age ascending compares o2 before o1 on birth in millis. This lists the youngest
                // child first, and descending does the reverse.
                return (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o2.child.getBirth()), DateUtils.getAgeInMillis(o1.child.getBirth()));
            case R.string.helper_ageDesc:
                return (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o1.child.getBirth()), DateUtils.getAgeInMillis(o2.child.getBirth()));
            case R.string.helper_lastNameAsc:
                return (o1, o2) -> o1.child.getLast_name().compareTo(o2.child.getLast_name());
            case R.string.helper_lastNameDesc:
                return (o1, o2) -> o2.child.getLast_name().compareTo(o1.child.getLast_name());
            default:
                return (o1, o2) -> o1.child.getFirst_name().compareTo(o2.child.getFirst_name());
        }
    }
}
