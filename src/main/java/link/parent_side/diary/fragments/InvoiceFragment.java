/*
 * Shows at most one invoice as a single list row, or the empty-state cell when there is none. The
 * invoice reaches the view by two routes: setLatestInvoice only stores it for onViewCreated to
 * draw, while setData draws at once when the fragment is added and keeps nothing.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryInvoiceItem;
import link.parent_side.diary.models.ParentDiaryInvoiceItem;

/**
 * Shows the child's latest invoice. An invoice given before the view exists is kept and shown
 * once it is created.
 */
public class InvoiceFragment extends Fragment {
    /**
     * Set only through setLatestInvoice and read once in onViewCreated.
     */
    private DiaryInvoiceItem.DiaryInvoiceElement latestInvoice;
    InfocellHelperView infoCellStateEmpty;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;

    public static InvoiceFragment getInstance() {
        Bundle args = new Bundle();
        InvoiceFragment fragment = new InvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_list_with_empty_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = view.findViewById(R.id.rvList);
        infoCellStateEmpty = view.findViewById(R.id.icEmptyList);
        infoCellStateEmpty.setText(getString(R.string.parent_diary_empty_msg));
        // Draws an invoice stored before the view was ready.
        if (latestInvoice != null) setData(latestInvoice);
    }

    public void setData(DiaryInvoiceItem.DiaryInvoiceElement invoice) {
        // Before the fragment is added the call returns without keeping the invoice; only a value
        // given through setLatestInvoice lasts until onViewCreated.
        if (isDetached() || !isAdded())
            return;
        if (invoice != null) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            List<AbstractFlexibleItem> items = new ArrayList<>();
            // The single row is flagged both first and last.
            items.add(new ParentDiaryInvoiceItem("ParentDiaryInvoiceItem", true, true, invoice));
            showData(items);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> items) {
        if (getActivity() == null) return;
        // A new adapter replaces the previous one on each call.
        flexibleAdapter = new BaseFlexibleAdapter<>(items);
        FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    public void setLatestInvoice(DiaryInvoiceItem.DiaryInvoiceElement latestInvoice) {
        this.latestInvoice = latestInvoice;
    }
}
