/*
 * Represents one medication record of a child as a card row in the overview list. The constructor
 * resolves the status words, colours and the short-term or long-term icon once. bindViewHolder
 * turns the record's name, date, last dose, status, signed and cangive_dose fields into the card's
 * title, subtitle, status badge, detail rows and swipe buttons. Each click or swipe goes to the
 * SwipeCardButtonsListener with this record, a CardInfo built for it and the adapter position.
 * getLastDoseFormat reparses the stored last-dose text so it is shown in 24-hour form.
 */
package link.admin_side.medical.medical_sections.short_long_med.models;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class ShortMedicalOverviewSubItem extends BaseLeftAvatarCardListItem {

    private ShortLongMedicalOverviewPresenter presenter;
    private ShortMeds.ShortMedItem medItem;
    private Child child;
    boolean isLong;
    private CountDownLatch downLatch;

    private final Activity context;
    private final SwipeCardButtonsListener<ShortMeds.ShortMedItem> listener;
    private final String NA;
    private final String signatureRequired;
    private final String statusActive;
    private final String statusComplete;
    private final String statusPending;
    private final int greenColor;
    private final int orangeColor;
    private final int redColor;
    private final int textThemeColor;
    private final int iconRes;

    public ShortMedicalOverviewSubItem(Activity context, String title,
                                       ShortLongMedicalOverviewPresenter presenter,
                                       ShortMeds.ShortMedItem medItem,
                                       Child child,
                                       boolean isLong,
                                       CountDownLatch downLatch,
                                       SwipeCardButtonsListener<ShortMeds.ShortMedItem> listener) {
        super(title);
        this.presenter = presenter;
        this.medItem = medItem;
        this.child = child;
        this.isLong = isLong;
        this.downLatch = downLatch;
        this.context = context;
        this.listener = listener;

        NA = context.getString(R.string.n_a);
        signatureRequired = context.getString(R.string.medical_shortTerm_view_item_signatureRequired);
        statusActive = context.getString(R.string.word_active);
        statusComplete = context.getString(R.string.word_complete);
        statusPending = context.getString(R.string.word_pend);
        greenColor = ContextCompat.getColor(context, R.color.status_green);
        orangeColor = ContextCompat.getColor(context, R.color.status_orange);
        redColor = ContextCompat.getColor(context, R.color.status_red);
        textThemeColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text);

        // Fixed per item by isLong and used both for the card's left icon and for the CardInfo
        // handed to the listener.
        iconRes = isLong ? R.drawable.ic_longterm : R.drawable.ic_shortterm;
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, the constraint is matched as given, and a null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        /**
         * Names
         */
        String title;
        // WordUtils.capitalize upper-cases the first letter of each space-separated word, so
        // paracetamol syrup becomes Paracetamol Syrup; a name that TextUtils reports as empty
        // shows the NA text instead.
        if (TextUtils.isEmpty(medItem.name)) {
            title = NA;
        } else {
            title = WordUtils.capitalize(medItem.name);
        }
        /**
         * Dates
         */
        String date = new DateFormat(DateUtils.getRightDate(medItem.date)).getCurrentDateFormat();
        /**
         * Last doses
         */
        String lastDose = NA;
        // Without a last dose the row keeps NA; a present value is reformatted, and text that does
        // not parse also ends up as NA.
        if (medItem.Last_Dose != null) {
            lastDose = getLastDoseFormat(medItem.Last_Dose);
        }
        /**
         * Statuses
         */
        Status cardStatus;
        String cardStatusString = NA;
        // Dose text shown in the badge when the record has no doses value.
        String notDefined = "0";
        int lastDoseColor = textThemeColor;

        // Order matters: this case must come before the plain active case, or an active record
        // whose Last_Dose is ! would show the dose badge instead of the red signature-required
        // alert. Here the last-dose row shows the signature-required text in red instead of the
        // result of parsing !.
        if (MedicalStatus.active.name().equalsIgnoreCase(medItem.status) && medItem.Last_Dose != null && medItem.Last_Dose.equals("!")) {
            cardStatus = Status.alert;
            lastDose = signatureRequired;
            cardStatusString = statusActive;
            lastDoseColor = redColor;
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
        } else if (MedicalStatus.complete.name().equalsIgnoreCase(medItem.status)
                && (medItem.signed == null || medItem.signed.equals("0"))) {
            // A complete record counts as unsigned when signed is null or 0 and raises the same
            // red pen alert; a signed value of 1 reaches the allOk branch further down.
            cardStatus = Status.alert;
            cardStatusString = statusComplete;
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
        } else if (MedicalStatus.active.name().equalsIgnoreCase(medItem.status)) {
            // The badge shows the doses text, or 0 when it is absent, in the theme's brand accent
            // colour.
            cardStatus = Status.warning;
            cardStatusString = statusActive;
            holder.card.setStatusText(medItem.doses != null ? medItem.doses : notDefined, ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent));
        } else if (MedicalStatus.pending.name().equalsIgnoreCase(medItem.status)) {
            cardStatus = Status.warning;
            cardStatusString = statusPending;
            holder.card.setStatusIcon(R.drawable.ic_hourglass, R.color.status_orange);
        } else if (MedicalStatus.complete.name().equalsIgnoreCase(medItem.status) && "1".equalsIgnoreCase(medItem.signed)) {
            cardStatus = Status.allOk;
            cardStatusString = statusComplete;
            holder.card.setStatusText(medItem.doses != null ? medItem.doses : notDefined, ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent));
        } else {
            // Reached for any other status, or for a complete record whose signed is neither null,
            // 0 nor 1; the status row then keeps NA.
            cardStatus = Status.notDefined;
            holder.card.setStatusText(medItem.doses != null ? medItem.doses : notDefined, ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent));
        }

        holder.card.setLeftImageIcon(iconRes);
        holder.card.setTitle(title);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.shortTerm_overview_item_date), date));
        holder.card.setCardStatus(cardStatus);

        ArrayList<TitleValuePair> details = new ArrayList<>();
        details.add(new TitleValuePair(R.string.shortTerm_overview_item_date, date));
        details.add(new TitleValuePair(R.string.shortTerm_overview_item_lastDose, lastDose, lastDoseColor));
        details.add(new TitleValuePair(R.string.shortTerm_overview_item_status, cardStatusString));
        // The dose row uses the raw doses value, which may be null, whereas the badge above puts 0
        // in its place.
        details.add(new TitleValuePair(R.string.shortTerm_overview_item_dose, medItem.doses));

        CardInfo info = new CardInfo(title, details, iconRes);

        // All listener lambdas capture this record, info and the position at bind time.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(medItem, info, position));

        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(medItem, info, position));

        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(medItem, info, position));
        // status and cangive_dose are compared null-safely, so a missing value does not throw
        // while binding.
        if (!MedicalStatus.complete.name().equalsIgnoreCase(medItem.status)
                && "1".equals(medItem.cangive_dose)) {
            // The dose swipe button gets the dose icon and action only for records that are not
            // complete and whose cangive_dose is 1. Every other record gets null, so the button is
            // set afresh on each bind.
            holder.setListener(holder.swipeBtn2, R.drawable.ic_dose, v -> listener.onSwipeBtn2Clicked(medItem, info, position));
        } else {
            holder.setListener(holder.swipeBtn2, null);
        }
        holder.setListener(holder.swipeBtn3, v -> listener.onSwipeBtn3Clicked(medItem, info, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(medItem, info, position));
    }

    private String getLastDoseFormat(String lastDose) {
        // The stored text must follow the day.month.year @ hours:minutes pattern, parsed under UK
        // locale rules; the parsed time is then handed to DateFormat for 24-hour output.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy '@' HH:mm", Locale.UK);
        // Starts at the current time and is overwritten only when parsing yields a date.
        Calendar calendar = Calendar.getInstance(Locale.UK);

        try {
            Date date = sdf.parse(lastDose);
            // If parsing fails a malformed last dose is shown as not available rather than failing.
            if (date != null) {
                calendar.setTimeInMillis(date.getTime());
            }
        } catch (ParseException e) {
            // The stack trace is printed and formatting is skipped.
            e.printStackTrace();
            return NA;
        }
        DateFormat dateFormat = new DateFormat(calendar);

        return dateFormat.getDateTime24hFormatted();
    }

    @Override
    public String toString() {
        return "ShortMedicalOverviewSubItem[" + super.toString() + "]";
    }

    /**
     * Returns the child passed at construction or the last one given to setChild.
     */
    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }
}
