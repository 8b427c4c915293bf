/*
 * Shows private messages in a RecyclerView, one card per message with avatar, sender name, text, a
 * 12-hour timestamp and a seen/unread label. The constructor sorts the given list in place, newest
 * first. Binding parses each message's date string with the same two patterns, trying the one with
 * seconds first and then the one without. Only unread messages, those whose "readed" is "0", get a
 * click handler, which forwards the message and its position to the CardButtonsListener; read rows
 * have the handler cleared.
 */
package link.parent_side.communicate.pm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.parent.private_msg.view.PrivateMsgViewModels;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

public class ParentMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the same list object the caller passed in, so the caller also sees the sorted order.
     */
    public List<PrivateMsgViewModels.PrivateMsgViewModel> messages;
    /**
     * Shared by the sort comparator; after one parse failure it keeps the minutes-only pattern for
     * every later comparison and never goes back to the pattern with seconds.
     */
    SimpleDateFormat dateFormat;
    Dialog dialog;

    CardButtonsListener<PrivateMsgViewModels.PrivateMsgViewModel> listener;
    private Context context;
    View view;

    public ParentMessagesAdapter(Context context, List<PrivateMsgViewModels.PrivateMsgViewModel> messages,
                                 CardButtonsListener<PrivateMsgViewModels.PrivateMsgViewModel> listener) {
        this.context = context;
        this.listener = listener;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm:ss", Locale.UK);
        // Newest first; on a parse failure the format switches to the one without seconds
        Collections.sort(messages, (model, model1) -> {
            try {
                // The arguments are reversed (model1 before model) so that later times sort first.
                return dateFormat.parse(model1.getDatetime()).compareTo(dateFormat.parse(model.getDatetime()));
            } catch (Exception e) {
                LogApp.debug("SwipePm", "e " + e.getMessage());
                dateFormat = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm", Locale.UK);
                try {
                    return dateFormat.parse(model1.getDatetime()).compareTo(dateFormat.parse(model.getDatetime()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            // Reached when neither pattern parses both strings; such a pair compares as equal.
            return 0;
        });
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses this layout whatever getItemViewType returned.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pm_chat_my, parent, false);
        return new ParentMessagesAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
        ViewHolder holder = ((ViewHolder) genericHolder);

        PrivateMsgViewModels.PrivateMsgViewModel message = messages.get(position);
        message.getMy();
        String image = "";
        // A null or empty image falls back to a fixed default icon path, so image is never empty
        // below.
        if (!TextUtils.isEmpty(message.getImage()))
            image = message.getImage();
        else {
            image = "components/com_sted/images/default_icons/admin";
        }

        // When a drawable exists for the path it is shown with padding; otherwise the image is
        // fetched through PicassoTrustAll.
        Drawable defaultDrawable = ImageUtils.getDefaultIconDrawable(holder.avatar, image);
        if (defaultDrawable != null) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.figma_margin_10);
            holder.avatar.setPadding(padding, padding, padding, padding);
            holder.avatar.setImageDrawable(defaultDrawable);
        } else {
            // Padding is reset because a recycled holder may still carry the padding of a default
            // icon.
            holder.avatar.setPadding(0, 0, 0, 0);
            PicassoTrustAll.loadImage(image, holder.avatar);
        }
        holder.txtName.setText(message.getFirst_name() + " " + message.getLast_name());
        // The server sends HTML line breaks, which become newlines for the TextView.
        holder.txtMsg.setText(message.getContent().replace("<br />", "\n"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm:ss", Locale.UK);
        LogApp.debug("SwipePm", "message.getDatetime() " + message.getDatetime());
        // Keeps the current time if neither pattern parses the string, and the row then shows the
        // time of binding.
        Date dateTime = new Date();
        try {
            dateTime = format.parse(message.getDatetime());
        } catch (Exception e) {
            LogApp.debug("SwipePm", "e " + e.getMessage());
            SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm", Locale.UK);
            try {
                dateTime = shortFormat.parse(message.getDatetime());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        LogApp.debug("SwipePm", "dateTime " + dateTime);
        Calendar c = Calendar.getInstance(Locale.UK);
        c.setTimeInMillis(dateTime.getTime());
        // DateFormat is the app's own helper here, not java.text, and it formats the calendar in
        // 12-hour style.
        holder.txtDateTime.setText(new DateFormat(c).getDateTime12hFormatted());

        // Only the exact string "0" counts as unread; null or any other value is treated as seen.
        boolean isUnread = "0".equals(message.getReaded());

        setMessageReadStatus(holder.actionText, position, isUnread);
        // The listener is set or cleared on every bind because holders are reused; without
        // clearing, a read row could keep the handler of an earlier unread row.
        if (isUnread)
            holder.viewContent.setOnClickListener(view -> {
                LogApp.debug("SwipePm", "onClick ");
                // Passes null as the middle argument and the position captured when the row was
                // bound.
                listener.onLACMenuClicked(message, null, position);
            });
        else
            holder.viewContent.setOnClickListener(null);
    }

    private void setMessageReadStatus(TextView tv, final int position, boolean isUnread) {
        // If the layout has no action text view, the label is skipped.
        if (tv != null) {
            if (isUnread)
                tv.setText(R.string.privateMessage_view_item_unread);
            else
                tv.setText(R.string.privateMessage_view_item_seen);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 5001 for "true", 5002 for "false", and otherwise the position itself, so each
        // row with any other value gets a type of its own.
        final String my = messages.get(position).getMy();
        if (my != null && my.equals("true"))
            return 5001;
        else if (my != null && my.equals("false"))
            return 5002;
        else
            return position;
    }

    /**
     * Logs the size on every call, and the list must not be null.
     */
    public int getItemCount() {
        LogApp.debug("SwipePm", " messages.size() " + messages.size());
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView txtName;
        private final TextView txtMsg;
        private final TextView txtDateTime;
        private final TextView actionText;
        private final ConstraintLayout viewContent;

        public ViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.pm_item_avatar);
            // Clips the avatar to its background outline, so the image takes the shape of that
            // outline.
            avatar.setClipToOutline(true);
            txtName = v.findViewById(R.id.pm_item_title);
            txtMsg = v.findViewById(R.id.pm_item_text);
            txtDateTime = v.findViewById(R.id.pm_item_date);
            actionText = v.findViewById(R.id.pm_item_action_txt);
            viewContent = v.findViewById(R.id.pm_item_content);
        }
    }
}
