/*
 * Shows a scrolling list of who reacted to a feed post, one row per reaction with its emoji image
 * and the user's full name. onCreate reads the reaction list from the launching intent and then
 * calls init, which builds the RecyclerView with a vertical LinearLayoutManager and an inner
 * adapter given that same list. The list must be read before init runs, because the adapter takes
 * the reference when it is built and is never given another.
 */
package link.admin_side.feed.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import link.admin_side.feed.data.FeedOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;

public class FeedOverviewEmojiActivity extends ActivityNavigateMoxy {

    private RecyclerView rvList;
    private List<FeedOverviewModel.FeedOverviewLike> likes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing once the base setup returns, no layout, title or
        // list is built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_general_overview);

        setTextToActionBar(getString(R.string.feed_overview_title));

        // The list arrives as a Serializable extra under the key "likes"; if the sender omits it
        // this is null, which the size log below and the adapter both treat as no rows.
        likes = (List<FeedOverviewModel.FeedOverviewLike>) getIntent().getSerializableExtra("likes");

        init();
        LogApp.debug("FeedSectionObject", "likes " + (likes != null ? likes.size() : 0));
    }

    public void init() {
        rvList = findViewById(R.id.rvList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvList.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        rvList.setLayoutManager(llm);
        // The adapter keeps the list reference taken here, so a later reassignment of the
        // activity's likes field would not reach it.
        SectionListDataAdapter mAdapter = new SectionListDataAdapter(likes);
        rvList.setAdapter(mAdapter);
    }

    public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.ItemRowHolder> {

        private List<FeedOverviewModel.FeedOverviewLike> likes;

        public SectionListDataAdapter(List<FeedOverviewModel.FeedOverviewLike> likes) {
            this.likes = likes;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(FeedOverviewEmojiActivity.this).inflate(R.layout.layout_emoji_list_left_item, null);
            ItemRowHolder mh = new ItemRowHolder(v);
            return mh;
        }

        @Override
        public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {
            // FeedOverviewActions sets each row's image from the reaction's emoji value, and the
            // name joins first and last name with one space; a reaction whose user is null would
            // throw here.
            FeedOverviewActions.setImageEmoji(FeedOverviewEmojiActivity.this, itemRowHolder.ivEmoticon, likes.get(i).getEmoji());
            itemRowHolder.tvName.setText(likes.get(i).getUser().getFirstName() + " " + likes.get(i).getUser().getLastName());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the screen shows an empty list.
            return (this.likes != null ? likes.size() : 0);
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {

            ImageView ivEmoticon;
            TextView tvName;

            /**
             * The row layout must contain views with the ivEmoticon and tvName ids; they are found
             * once here and reused each time the holder is rebound.
             */
            public ItemRowHolder(View itemView) {
                super(itemView);
                this.ivEmoticon = itemView.findViewById(R.id.ivEmoticon);
                this.tvName = itemView.findViewById(R.id.tvName);
            }
        }
    }
}
