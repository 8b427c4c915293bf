/*
 * Shows one child's feed for one date in a RecyclerView, keeping the loaded entries in tempModel
 * and rebuilding every row from it whenever entries or comments change. Data arrives through
 * setTempModel or the presenter's result callbacks (showDiaryFeedSuccess, showLoadMoreResult and
 * the comment ones), which update tempModel and then call showData. commentsShown is kept when
 * tempModel is replaced, so an entry whose comments were opened stays open after a reload. Paging
 * asks the presenter for entries after the id of the last loaded one, while every emoji callback
 * asks for the feed again instead of editing it locally.
 */
package link.parent_side.diary.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.models.ProgressItem;
import link.admin_side.feed.overview.FeedOverviewActions;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.diary.ParentCommentListener;
import link.parent_side.diary.ParentDiaryFeedCommentConnector;
import link.parent_side.diary.ParentDiaryHomeFragment;
import link.parent_side.diary.ParentDiaryHomePresenter;
import link.parent_side.diary.models.ParentDiaryCommentItem;
import link.parent_side.diary.models.ParentDiaryFeedSubItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed element of the diary home: the child's feed entries of the day, page by page, with
 * their emoji likes and, under an entry whose comment button is on, its comments. The comment
 * input itself belongs to the home screen, which is told through commentConnector.
 */
public class FeedFragment extends Fragment implements ParentCommentListener, FlexibleAdapter.EndlessScrollListener {

    /**
     * Public and not assigned in this class; onRefresh sends nothing while childId is null, and
     * both values go unchanged into the presenter's feed requests.
     */
    public String childId;
    public String date;
    /**
     * May be null; comment clicks then still open or close the comment rows, but the home screen
     * is not told.
     */
    public ParentDiaryFeedCommentConnector commentConnector;
    private ParentDiaryHomePresenter presenter;
    /**
     * The loaded feed; null until setTempModel or a feed response arrives, and grown in place by
     * showLoadMoreResult.
     */
    private FeedOverviewModel tempModel;
    /**
     * Feed entries whose comments are shown.
     */
    private final Set<String> commentsShown = new HashSet<>();
    private final Gson gson = new GsonBuilder().create();
    InfocellHelperView infoCellStateEmpty;
    RecyclerView rvList;
    /**
     * A new adapter is made on each showData call; null until the first non-empty feed is drawn,
     * which the load-more callbacks check for.
     */
    BaseFlexibleAdapter flexibleAdapter;

    public static FeedFragment getInstance() {
        Bundle args = new Bundle();
        FeedFragment fragment = new FeedFragment();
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
        // Draws a feed handed over before the view existed, since setTempModel skipped drawing
        // then.
        if (tempModel != null) showData();
    }

    public void setPresenter(ParentDiaryHomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The feed of the day as it came with the diary summary.
     */
    public void setTempModel(FeedOverviewModel model) {
        this.tempModel = model;
        // Before the fragment is added only the model is stored, and onViewCreated draws it later.
        if (isAdded() && !isDetached()) showData();
    }

    public void showDiaryFeedSuccess(String body) {
        // Replaces the whole loaded feed, dropping pages added by load-more; showData then redraws
        // from the first entry.
        tempModel = gson.fromJson(body, FeedOverviewModel.class);
        showData();
    }

    public void showLoadMoreResult(String body) {
        FeedOverviewModel more = gson.fromJson(body, FeedOverviewModel.class);
        List<AbstractFlexibleItem> newItems = new ArrayList<>();
        if (more != null && more.getFeed() != null && tempModel != null && tempModel.getFeed() != null) {
            // Index of the first new entry; createItems builds rows only from here. For example,
            // 10 loaded and 5 received gives start 10 and rows for entries 10 to 14 plus any shown
            // comments.
            int start = tempModel.getFeed().size();
            tempModel.getFeed().addAll(more.getFeed());
            newItems = createItems(tempModel.getFeed(), start);
        }
        // When either model is missing the adapter gets an empty list, which still ends the
        // pending load-more; 300 is the delay in milliseconds before the rows are added.
        if (flexibleAdapter != null) flexibleAdapter.onLoadMoreComplete(newItems, 300);
    }

    public void showLoadMoreError(String s) {
        // Passing null ends the pending load-more without adding rows.
        if (flexibleAdapter != null) flexibleAdapter.onLoadMoreComplete(null);
    }

    public void showLoadMoreTopResult(String body) {
        // A load from the top is treated as a fresh first page and replaces the feed.
        showDiaryFeedSuccess(body);
    }

    /**
     * Loads the day's newest entries again (pull to refresh, and after a like changed).
     */
    public void onRefresh() {
        // Nothing is requested until the presenter, childId and an activity are all present; the
        // empty last id differs from onLoadMore, which passes the last loaded entry's id.
        if (presenter != null && childId != null && getActivity() != null)
            presenter.getFeed(NetworkUtils.getAsyncHttp(getActivity()), childId, date, false, false, true,
                    ParentDiaryHomeFragment.PAGINATIONS_ITEMS_LIMIT, "");
    }

    /**
     * The entry came back with its comments, the new one included.
     */
    public void commentAddedSuccess(String body, String parentId) {
        try {
            // The updated entry sits under "data"; a body without it throws JSONException and
            // leaves the feed unchanged.
            JSONObject data = new JSONObject(body).getJSONObject("data");
            FeedOverviewModel.FeedOverviewItem updated = gson.fromJson(data.toString(), FeedOverviewModel.FeedOverviewItem.class);
            if (updated != null && tempModel != null && tempModel.getFeed() != null) {
                for (FeedOverviewModel.FeedOverviewItem item : tempModel.getFeed()) {
                    // Entries are matched by id, and only the comments are copied into the stored
                    // entry; its other fields stay as they were.
                    if (item.getId() != null && item.getId().equals(updated.getId())) {
                        item.setComments(updated.getComments());
                        // Marks the entry as open so the new comment is visible after the redraw.
                        commentsShown.add(item.getId());
                        break;
                    }
                }
                // Runs even when no entry matched, redrawing the unchanged feed.
                showData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void commentAddedError(String s) {
    }

    public void commentRemovedSuccess(String commentId, String parentId, String feedId) {
        if (tempModel == null || tempModel.getFeed() == null) return;
        // Matches on comment id alone across every entry; removes only the first hit, redraws and
        // stops, and changes nothing when no comment has that id.
        for (FeedOverviewModel.FeedOverviewItem item : tempModel.getFeed()) {
            if (item.getComments() == null) continue;
            for (int i = 0; i < item.getComments().size(); i++) {
                if (commentId != null && commentId.equals(item.getComments().get(i).getId())) {
                    item.getComments().remove(i);
                    showData();
                    return;
                }
            }
        }
    }

    public void commentRemovedError(String s) {
    }

    public void emojiAddedSuccess(String commentId, String feedId) {
        // Success and error of each emoji call both reload the feed, so the likes shown come from
        // the server rather than from a local change.
        onRefresh();
    }

    public void emojiAddedError(String s) {
        onRefresh();
    }

    public void emojiRemovedSuccess(String feedId, String emojiId) {
        onRefresh();
    }

    public void emojiRemovedError(String s) {
        onRefresh();
    }

    public void viewResponseSuccess(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress) {
        FeedOverviewActions.makeIntentNavigationToParent(getActivity(), section, internalAction, body, itemId, childId, isArchivedProgress);
    }

    public void editResponseSuccess(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress) {
        FeedOverviewActions.makeIntentNavigationToEdit(getActivity(), section, body, internalAction, itemId, childId, isArchivedProgress);
    }

    /**
     * Shows or hides the entry's comments and lets the home screen open or close the comment
     * input for it.
     */
    @Override
    public void onCommentClicked(boolean isCommentsClicked, String title, String parentId, String image, ParentDiaryFeedSubItem subItem) {
        // The id stored here is matched against entry ids in createItems.
        if (isCommentsClicked) commentsShown.add(parentId);
        else commentsShown.remove(parentId);
        int[] location = new int[2];
        // Reads the row's screen position before showData rebuilds the rows; it stays {0, 0} when
        // the row has no trickView.
        if (subItem.trickView != null) subItem.trickView.getLocationOnScreen(location);
        showData();
        // Hands over the adapter and list just built by showData, not the ones the click came
        // from.
        if (commentConnector != null)
            commentConnector.onCommentClicked(isCommentsClicked, parentId, title, subItem, location, image, flexibleAdapter, rvList);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // With nothing loaded there is no last id to page from, so the pending load-more is ended
        // at once.
        if (presenter == null || tempModel == null || tempModel.getFeed() == null || tempModel.getFeed().isEmpty()
                || getActivity() == null) {
            if (flexibleAdapter != null) flexibleAdapter.onLoadMoreComplete(null);
            return;
        }
        // The last loaded entry's id is the paging cursor for the next request.
        String lastId = tempModel.getFeed().get(tempModel.getFeed().size() - 1).getId();
        presenter.getFeed(NetworkUtils.getAsyncHttp(getActivity()), childId, date, false, true, false,
                ParentDiaryHomeFragment.PAGINATIONS_ITEMS_LIMIT, lastId);
    }

    private void showData() {
        if (isDetached() || !isAdded() || rvList == null || getActivity() == null)
            return;
        // An empty or missing feed shows the empty-state cell instead of the list.
        if (tempModel != null && tempModel.getFeed() != null && tempModel.getFeed().size() > 0) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            // A new adapter with rows for the whole feed replaces the old one on every call, so
            // each change redraws the full list.
            flexibleAdapter = new BaseFlexibleAdapter<>(createItems(tempModel.getFeed(), 0));
            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
            flexibleAdapter.setEndlessScrollListener(this, new ProgressItem());
            // Endless scrolling is set up again on each new adapter, with the home screen's
            // threshold and page size.
            flexibleAdapter.setEndlessScrollThreshold(ParentDiaryHomeFragment.THRESHOLD_LOAD_NUMBER);
            flexibleAdapter.setEndlessPageSize(ParentDiaryHomeFragment.PAGINATIONS_ITEMS_LIMIT);
            rvList.setAdapter(flexibleAdapter);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    /**
     * Rows of the entries from index start on: each entry, then its comments when they are shown.
     */
    private List<AbstractFlexibleItem> createItems(List<FeedOverviewModel.FeedOverviewItem> feed, int start) {
        Point size = new Point();
        // Screen size in pixels, handed to every entry row.
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        List<AbstractFlexibleItem> items = new ArrayList<>();
        for (int i = start; i < feed.size(); i++) {
            FeedOverviewModel.FeedOverviewItem feedItem = feed.get(i);
            // Row ids carry the entry index, e.g. "ParentDiaryFeedSubItem 3"; the first and last
            // flags are checked against the whole feed, not only the rows from start.
            ParentDiaryFeedSubItem subItem = new ParentDiaryFeedSubItem("ParentDiaryFeedSubItem " + i, feedItem, true,
                    presenter, size, i == 0, i == feed.size() - 1, this);
            boolean showComments = commentsShown.contains(feedItem.getId());
            // Both flags come from commentsShown, so the row's button matches whether its comments
            // follow it.
            subItem.isCommentsVisible = showComments;
            subItem.isCommentsClicked = showComments;
            items.add(subItem);
            if (showComments && feedItem.getComments() != null) {
                for (int j = 0; j < feedItem.getComments().size(); j++) {
                    // Comment ids join entry and comment index, e.g. entry 2's first comment is
                    // "ParentDiaryCommentItem 2/0", and only the comment at j == 0 is flagged
                    // first.
                    items.add(new ParentDiaryCommentItem("ParentDiaryCommentItem " + i + "/" + j,
                            feedItem.getComments().get(j), j == 0, presenter, feedItem, false));
                }
            }
        }
        return items;
    }
}
