/*
 * Binds the views of a swipeable card row: a LeftAvatarCard with its status shown and first button
 * hidden, and a SwipeLayout that pulls out left and right button panels. The swipe listener uses
 * the adapter's shared isOpenedItem flag, so that once a row has been opened, opening another
 * refreshes the other visible rows. setListener wires a button so that each tap closes the swipe
 * before calling the given listener, and hides the button when no listener is given.
 */
package link.general.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import link.babysdays.R;
import link.general.ui.view.LeftAvatarCard;

public class BaseCardViewHolder extends BaseFlexibleViewHolder{

    public final LeftAvatarCard card;
    public final SwipeLayout swipeLayout;
    public final View // maximum of swipeButtons to show
            swipeBtn1,
            swipeBtn2,
            swipeBtn3,
            swipeBtn4,
            swipeBtnDel;

    public final View btnMenu;
    public final View btnView;


    public BaseCardViewHolder(View view, final FlexibleAdapter adapter) {
        super(view, adapter);
        card = view.findViewById(R.id.base_item_card);
        card.setCardBackground(R.drawable.background_card_rounded_w_border);
        // btnView takes the card's first button, which is hidden just after; btnMenu takes the
        // second.
        btnView = card.getButton1View();
        btnMenu = card.getButton2View();
        card.hideButton1();
        card.showCardStatus();
        swipeLayout = view.findViewById(R.id.swipe);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The left and right drag edges reveal the views with ids left and right, which slide in
        // beside the card in PullOut mode.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, view.findViewById(R.id.left));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, view.findViewById(R.id.right));
        swipeBtn1 = view.findViewById(R.id.swipeBtn1);
        swipeBtn2 = view.findViewById(R.id.swipeBtn2);
        swipeBtn3 = view.findViewById(R.id.swipeBtn3);
        swipeBtn4 = view.findViewById(R.id.swipeBtn4);
        swipeBtnDel = view.findViewById(R.id.btnDelete);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                super.onOpen(swipeLayout);
                // The adapter must be a BaseFlexibleAdapter and its layout manager a
                // LinearLayoutManager, or these casts throw. After any row has opened, each later
                // open rebinds every visible row except this one; the flag is only ever set to
                // true here.
                if (((BaseFlexibleAdapter) adapter).isOpenedItem) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) adapter.getRecyclerView().getLayoutManager();
                    if (mLayoutManager != null) {
                        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                            if (i != getFlexibleAdapterPosition()) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                ((BaseFlexibleAdapter) adapter).isOpenedItem = true;
            }
        });
    }

    /**
     * A null listener leaves a handler that only closes the swipe, and the button is hidden with
     * GONE.
     */
    public void setListener(View btn, final View.OnClickListener listener) {
        btn.setOnClickListener(view -> {
            swipeLayout.close();
            if (listener != null) {
                listener.onClick(btn);
            }
        });

        btn.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as the overload above, but it sets the icon first, so btn must be an
     * AppCompatImageView.
     */
    public void setListener(View btn, int resId, final View.OnClickListener listener) {
        ((AppCompatImageView) btn).setImageResource(resId);
        btn.setOnClickListener(view -> {
            swipeLayout.close();
            if (listener != null) {
                listener.onClick(btn);
            }
        });

        btn.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }


}
