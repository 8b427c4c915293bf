/*
 * Displays the messages of one private-message dialog in a RecyclerView. The constructor sorts the
 * caller's list in place, newest first, and keeps that same list object, so additions and removals
 * the owning screen makes through its own reference show up here after a notify call. Each row
 * gets an avatar, the sender's name, the text, a 12-hour date and, depending on role and
 * ownership, a read-status label. Rows whose read field is "0" become clickable and report the
 * click to the PrivateMessageClickListener with the row's current position.
 */
package link.admin_side.parent.private_msg.view;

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

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

public class PrivateMsgMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object that was passed to the constructor, not a copy, so the activity changes it
     * directly.
     */
    public List<PrivateMsgViewModels.PrivateMsgViewModel> messages;
    private PrivateMessageClickListener listener;
    Dialog dialog;
    View view;
    private Context context;

    public PrivateMsgMessagesAdapter(Context context, List<PrivateMsgViewModels.PrivateMsgViewModel> mValues, PrivateMessageClickListener listener) {
        this.context = context;

        // Newest first; falls back to the format without seconds
        Collections.sort(mValues, (o1, o2) -> {
            Date d1 = parseDateTime(o1.getDatetime());
            Date d2 = parseDateTime(o2.getDatetime());
            if (d1 == null || d2 == null) {
                // Messages whose date parses in neither format sort after every dated message, and
                // two such messages compare as equal.
                return d1 == null ? (d2 == null ? 0 : 1) : -1;
            }
            // The arguments are reversed so that later dates come first.
            return d2.compareTo(d1);
        });
        messages = mValues;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pm_chat_my, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        PrivateMsgViewModels.PrivateMsgViewModel info = messages.get(i);
        String my = info.getMy();
        // Used when the message has no image; the default-icon check below also runs on this path.
        String image = "components/com_sted/images/default_icons/admin";
        if (!TextUtils.isEmpty(info.getImage())) {
            image = info.getImage();
        }

        // A non-null drawable means the path matches a bundled default icon, which is shown inset
        // by padding; otherwise the image is loaded from the path with no padding. Padding is set
        // in both branches because holders are recycled.
        Drawable icon = ImageUtils.getDefaultIconDrawable(holder.avatar, image);
        if (icon != null) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.figma_margin_10);
            holder.avatar.setPadding(padding, padding, padding, padding);
            holder.avatar.setImageDrawable(icon);
        } else {
            holder.avatar.setPadding(0, 0, 0, 0);
            PicassoTrustAll.loadImage(image, holder.avatar);
        }

        holder.txtName.setText(info.getFirst_name() + " " + info.getLast_name());
        // The server sends line breaks as HTML break tags; only that exact form is turned into a
        // newline.
        holder.txtMsg.setText(info.getContent().replace("<br />","\n"));

        LogApp.debug("SwipePm", "message.getDatetime() " + info.getDatetime());
        // Same two formats as the sort; a date that parses with neither shows as now.
        Date parsed = parseDateTime(info.getDatetime());
        Date dateTime = parsed != null ? parsed : new Date();

        LogApp.debug("SwipePm", "dateTime " + dateTime);

        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTimeInMillis(dateTime.getTime());

        String formattedDateTime = new DateFormat(cal).getDateTime12hFormatted();
        holder.txtDateTime.setText(formattedDateTime);

        // True only when the read field is exactly "0"; null or any other value gives false.
        boolean readFlag = "0".equals(info.getReaded());

        // Admins see the label on every row, other users only on their own messages, where my is
        // "true".
        if (TotalApp.isAdmin()) {
            setMessageReadStatus(holder.actionText, i, readFlag);
        } else {
            if (my != null && my.equals("true")) {
                setMessageReadStatus(holder.actionText, i, readFlag);
            }
        }

        // Holders are recycled, so the listener is cleared explicitly on rows that should not
        // respond. getAdapterPosition is read at click time so the position is still right after
        // insertions or removals.
        if (readFlag) {
            holder.viewContent.setOnClickListener(view -> {
                LogApp.debug("SwipePm", "onClick ");
                listener.onMessageClicked(info, holder.getAdapterPosition());
            });
        } else {
            holder.viewContent.setOnClickListener(null);
        }
    }

    /**
     * Tries the format with seconds, then the one without. Returns null if both fail, including
     * for a null value, since every exception is caught.
     */
    private static Date parseDateTime(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm:ss", Locale.UK).parse(value);
        } catch (Exception e) {
            LogApp.debug("SwipePm", "e " + e.getMessage());
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm", Locale.UK).parse(value);
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * A true readFlag (read field "0") shows the unread string, otherwise the seen string. A
     * layout without the action view is skipped.
     */
    private void setMessageReadStatus(TextView actionText, int i, boolean readFlag) {
        if (actionText != null) {
            if (readFlag) {
                actionText.setText(R.string.privateMessage_view_item_unread);
            } else {
                actionText.setText(R.string.privateMessage_view_item_seen);
            }
        }
    }

    /**
     * Own messages map to 5001 and others to 5002; any other value of my falls back to the
     * position, giving that row its own type. onCreateViewHolder ignores the type and inflates one
     * layout for all rows.
     */
    @Override
    public int getItemViewType(int position) {
        String my = messages.get(position).getMy();
        if (my != null && my.equals("true")) {
            return 5001;
        } else if (my != null && my.equals("false")) {
            return 5002;
        } else {
            return position;
        }
    }

    @Override
    public int getItemCount() {
        LogApp.debug("SwipePm", " messages.size() " + messages.size());
        return messages.size();
    }

    private void showBottomDialog(String messageId, String content, int position) {

    }


    /**
     * Looks up the row's views once per inflated layout. Clipping makes the avatar follow its
     * background outline.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView txtName;
        private final TextView actionText;
        private final TextView txtMsg;
        private final TextView txtDateTime;
        private final ConstraintLayout viewContent;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.pm_item_avatar);
            avatar.setClipToOutline(true);
            txtName = itemView.findViewById(R.id.pm_item_title);
            txtMsg = itemView.findViewById(R.id.pm_item_text);
            txtDateTime = itemView.findViewById(R.id.pm_item_date);
            actionText = itemView.findViewById(R.id.pm_item_action_txt);
            viewContent = itemView.findViewById(R.id.pm_item_content);
        }
    }

    /**
     * Callbacks for removing or changing a message identified by its id and list position.
     */
    public interface ChatManager {
        void deleteMsg(String tempId, int tempPosition);

        void editMsg(String tempId, String message, int tempPosition);
    }
}
