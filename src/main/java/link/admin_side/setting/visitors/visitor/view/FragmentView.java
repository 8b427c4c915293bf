/*
 * Shows one visitor read-only in a fragment. newInstance stores the visitor as a Serializable
 * argument, onCreate reads it back, and onCreateView inflates the layout and hands it to initView.
 * initView fills a ViewCard with labelled rows, using the n/a string where most optional fields
 * are missing. It loads the sign-in and sign-out signatures, or hides their label and divider when
 * a path is empty.
 */
package link.admin_side.setting.visitors.visitor.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.babysdays.R;
import link.general.ui.SignatureView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;

import org.apache.commons.lang3.text.WordUtils;

public class FragmentView extends Fragment {
    Visitors.Visitor visitor;

    /**
     * The fragment needs its arguments from here, because onCreate reads "visitor" from
     * getArguments without a null check.
     */
    public static FragmentView newInstance(Visitors.Visitor visitor) {
        Bundle args = new Bundle();
        args.putSerializable("visitor", visitor);
        FragmentView fragment = new FragmentView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visitor = (Visitors.Visitor) getArguments().getSerializable("visitor");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.visitors_overview, null);
        initView(visitor, v);
        return v;
    }

    void initView(Visitors.Visitor visitor, View view) {
        ViewCard card = view.findViewById(R.id.visitors_view_card);
        String n_a = getString(R.string.n_a);
        card.addTitleAndValue(R.string.settings_visitors_view_item_firstName, visitor.getFirst_name());
        card.addTitleAndValue(R.string.settings_visitors_view_item_lastName, visitor.getLast_name());
        card.addTitleAndValue(R.string.settings_visitors_view_item_company, visitor.company);
        // WordUtils.capitalize upper-cases the first letter of each word, for example "anna"
        // becomes "Anna". The checked-by name at 362 is not capitalized.
        String whoVisited = visitor.whoVisited != null ? WordUtils.capitalize(visitor.whoVisited.getFirst_name()) + " " + WordUtils.capitalize(visitor.whoVisited.getLast_name()) : n_a;
        card.addTitleAndValue(R.string.settings_visitors_view_item_visit, whoVisited);
        String date = visitor.date != null ? new DateFormat(visitor.date).getCurrentDateFormat() : n_a;
        card.addTitleAndValue(R.string.settings_visitors_view_item_date, date);
        // The time is split at its first colon, so "09:30" gives hour "09" and minute "30", while
        // "09:30:00" gives minute "30:00". A non-null time with no colon makes indexOf return -1
        // and substring throw StringIndexOutOfBoundsException.
        String signIn = visitor.time_in != null ? DateFormat.getTimeFormat(visitor.time_in.substring(0, visitor.time_in.indexOf(":")), visitor.time_in.substring(visitor.time_in.indexOf(":") + 1)) : n_a;
        card.addTitleAndValue(R.string.settings_visitors_view_item_signIn, signIn);
        String signOut = visitor.time_out != null ? DateFormat.getTimeFormat(visitor.time_out.substring(0, visitor.time_out.indexOf(":")), visitor.time_out.substring(visitor.time_out.indexOf(":") + 1)) : n_a;
        card.addTitleAndValue(R.string.settings_visitors_view_item_signOut, signOut);
        String carReg = visitor.car_reg != null ? visitor.car_reg : n_a;
        card.addTitleAndValue(R.string.settings_visitors_view_item_carReg, carReg);
        String reason = visitor.reason != null ? visitor.reason : n_a;
        card.addTitleAndValue(R.string.settings_visitors_view_item_reason, reason);
        String idCheckedBy = visitor.idVisited != null ? visitor.idVisited.getFirst_name() + " " + visitor.idVisited.getLast_name() : n_a;
        card.addTitleAndValue(R.string.settings_visitors_view_item_check, idCheckedBy);
        card.addSpannedTitle(R.string.settings_visitors_view_item_info);
        // Both null and empty info fall back to n/a. Company at 349 has no such fallback.
        String info = visitor.additional_info != null && !TextUtils.isEmpty(visitor.additional_info) ? visitor.additional_info : n_a;
        card.addSpannedText(info);
        Button back = view.findViewById(R.id.button);
        // Back closes the screen through the host activity's back handling.
        back.setOnClickListener(v -> getActivity().onBackPressed());
        SignatureView signatureIn = view.findViewById(R.id.signImage);
        // A path that is neither null nor empty loads the signature. Otherwise only the label text
        // and divider line are hidden, and the signature view is left as it is.
        if (visitor.signature_path != null && !visitor.signature_path.equals("")) {
            signatureIn.loadSignature(visitor.signature_path);
        } else {
            view.findViewById(R.id.textViewText).setVisibility(View.GONE);
            view.findViewById(R.id.viewLine1).setVisibility(View.GONE);
        }
        SignatureView signatureOut = view.findViewById(R.id.signImage2);
        if (visitor.getSignature_out_path() != null && !visitor.getSignature_out_path().equals("")) {
            signatureOut.loadSignature(visitor.getSignature_out_path());
        } else {
            view.findViewById(R.id.textViewText2).setVisibility(View.GONE);
            view.findViewById(R.id.viewLine2).setVisibility(View.GONE);
        }
    }
}
