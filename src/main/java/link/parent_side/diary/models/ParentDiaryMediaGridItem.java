/*
 * Shows one photo or video thumbnail in a grid cell and, on tap, opens the matching comment
 * screen. bindViewHolder loads the thumbnail from the thumbnail path plus the image file name,
 * shows the play overlay only for "video", and wires ivMedia to startCommentsActivity. That method
 * copies the DiaryMediaItem and the Child into the photo or video models the comment activities
 * take, and passes the gallery type as "task". The item can't be dragged or selected and is not
 * hidden.
 */
package link.parent_side.diary.models;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.diary.data.DiaryMediaItem;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentActivity;
import link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity;
import link.parent_side.gallery.video.GalleryVideoParentCommentActivity;

public class ParentDiaryMediaGridItem extends AbstractItem<ParentDiaryMediaGridItem.MediaViewHolder> {

    /**
     * Both this and child are dereferenced during binding and on click, so neither may be null;
     * getMediaType must also be non-null.
     */
    private DiaryMediaItem mediaItem;
    private Child child;

    public ParentDiaryMediaGridItem(@Nullable String id, DiaryMediaItem mediaItem, Child child) {
        super(id);
        this.child = child;
        this.mediaItem = mediaItem;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    @Override
    public MediaViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MediaViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MediaViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();

        LogApp.debug("ParentHome", "getGalleryType " + mediaItem.getMediaType());

        // The comparison is exact and case-sensitive. Video thumbnails go through the video loader
        // with a fixed query suffix appended; anything else loads with no cache or placeholder.
        // The play icon is set in both branches because the holder may be recycled.
        if (mediaItem.getMediaType().equals("video")) {
            PicassoTrustAll.loadImageVideo(mediaItem.getThumbnailPath() + mediaItem.getImageFileName() + "?ctxfcghjdthm", holder.ivMedia);
            holder.ivVideoPlay.setVisibility(VISIBLE);
        } else {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(mediaItem.getThumbnailPath() + mediaItem.getImageFileName(), holder.ivMedia);
            holder.ivVideoPlay.setVisibility(GONE);
        }
        // The listener captures the Context of this bind, and that Context starts the comment
        // activity.
        holder.ivMedia.setOnClickListener(v -> {
            startCommentsActivity(context, mediaItem);
        });
    }

    public void startCommentsActivity(Context context, DiaryMediaItem diaryMediaItem) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateObjectFromISO(diaryMediaItem.getDatetime()));
        LogApp.debug("ParentHome", "diaryMediaItem " + diaryMediaItem);
        Intent intentToComments;
        // Only an exact "photo" takes this branch; every other type, including one that bind
        // showed as a plain image, opens the video comment screen.
        if (diaryMediaItem.getMediaType().equals("photo")) {
            // The same child fields are copied here and in the video branch, but into different
            // model classes: the photo screen takes the GalleriesPhotoItemsChanged model.
            GalleriesPhotoItemsChanged.ParentPhotoItem childItem = new GalleriesPhotoItemsChanged.ParentPhotoItem();
            childItem.setImage(child.getImage());
            childItem.setRoomTitle(child.room_title);
            childItem.setBirth(child.getBirth());
            childItem.setFirstName(child.getFirst_name());
            childItem.setLastName(child.getLast_name());
            childItem.setId(child.getId());
            childItem.setRoomId(Long.valueOf(child.room));
            childItem.setAgeInMonths(Integer.valueOf(DateUtils.getStringAge(child.getBirth())));
            final NewPhotoParentItems.NewPhotoParentItem newPhoto = new NewPhotoParentItems.NewPhotoParentItem();

            // Keeps the text before the first "T" of the ISO timestamp, so "YYYY-MM-DDThh:mm:ss"
            // becomes "YYYY-MM-DD". A datetime without "T" gives indexOf -1 and makes substring
            // throw.
            String nPhotoPos = diaryMediaItem.getDatetime().substring(0, diaryMediaItem.getDatetime().indexOf("T"));
            newPhoto.datetime = nPhotoPos;
            newPhoto.setId(String.valueOf(diaryMediaItem.getId()));
            newPhoto.setTitle(diaryMediaItem.getTitle());
            newPhoto.setDescription(diaryMediaItem.getDescription());
            newPhoto.setImage(diaryMediaItem.getImageFileName());
            // Carries both the resized image path and the thumbnail path for the photo screen.
            NewPhotoParentItems.NewPhotoParentModel newPhotoParentModel = new NewPhotoParentItems.NewPhotoParentModel();
            newPhotoParentModel.resized = diaryMediaItem.getImagePath();
            newPhotoParentModel.thumb = diaryMediaItem.getThumbnailPath();
            newPhoto.setPath(newPhotoParentModel);
            // A static field, so the value outlives this item and the most recent tap sets it for
            // every later use.
            GalleryPhotoParentViewActivity.typeGall = diaryMediaItem.getGalleryType();
            LogApp.debug("ParentHome", "getGalleryType " + diaryMediaItem.getGalleryType());

            intentToComments = new Intent(context, GalleryPhotoParentCommentActivity.class)
                    .putExtra("child", childItem)
                    .putExtra("image", newPhoto)
                    .putExtra("task", diaryMediaItem.getGalleryType());
        } else {
            // The video screen takes the older GalleriesPhotoItems child model.
            GalleriesPhotoItems.ParentPhotoItem childItem = new GalleriesPhotoItems.ParentPhotoItem();
            childItem.setImage(child.getImage());
            childItem.setRoomTitle(child.room_title);
            childItem.setBirth(child.getBirth());
            childItem.setFirstName(child.getFirst_name());
            childItem.setLastName(child.getLast_name());
            childItem.setId(child.getId());
            childItem.setRoomId(Long.valueOf(child.room));
            childItem.setAgeInMonths(Integer.valueOf(DateUtils.getStringAge(child.getBirth())));
            VideoItemsInfoParent.VideoItemPar videoItemPar = new VideoItemsInfoParent.VideoItemPar();

            VideoItemsInfoParent.VideoItemPar.VideoPath vPath = new VideoItemsInfoParent.VideoItemPar.VideoPath();
            // Strips the extension from the first dot and plays the mp4, e.g. "clip.mov" becomes "clip.mp4"; a name
            // without a dot makes substring throw.
            vPath.video = diaryMediaItem.getVideoPath();
            videoItemPar.video_filename = diaryMediaItem.getVideoFileName().substring(0, diaryMediaItem.getVideoFileName().indexOf(".")) + VideoItemsInfoParent.VideoItemPar.VideoTypes.mp4;
            vPath.resized = diaryMediaItem.getThumbnailPath(); // the picture the grid shows
            videoItemPar.image = diaryMediaItem.getImageFileName();

            videoItemPar.path = vPath;

            videoItemPar.video_duration = diaryMediaItem.getDuration();
            // Cut at the first "T" to the date alone, in the same way as the photo branch.
            videoItemPar.datetime = diaryMediaItem.getDatetime().substring(0, diaryMediaItem.getDatetime().indexOf("T"));
            videoItemPar.title = diaryMediaItem.getTitle();
            videoItemPar.description = diaryMediaItem.getDescription();
            videoItemPar.id = String.valueOf(diaryMediaItem.getId());
            // The child id travels both inside the video model and in the "child" extra.
            videoItemPar.chid = String.valueOf(child.getId());

            // The photo branch uses the extra keys "child", "image" and "task"; this one uses
            // "video", "child" and "task".
            intentToComments = new Intent(context, GalleryVideoParentCommentActivity.class)
                    .putExtra("video", videoItemPar)
                    .putExtra("child", childItem)
                    .putExtra("task", diaryMediaItem.getGalleryType());
        }
        LogApp.debug("ParentHome", "intentToComments " + intentToComments);
        context.startActivity(intentToComments);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_media_grid_item;
    }

    static class MediaViewHolder extends BaseGridFlexibleViewHolder {

        /**
         * ivVideoPlay is the overlay that bind shows for video items and hides for every other
         * type.
         */
        ImageView ivMedia, ivVideoPlay;

        MediaViewHolder(View view, final FlexibleAdapter adapter) {
            super(view, adapter, true);
            ivMedia = view.findViewById(R.id.ivMedia);
            ivVideoPlay = view.findViewById(R.id.ivVideoPlay);
        }
    }
}
