/*
 * Backs the photo grid with one album at a time, held in data. addAll picks the starting album
 * from the parallel label and photo lists, and addValues swaps in another album. changeSelection
 * toggles a photo's isSeleted flag and its check overlay. getSelected collects the flagged photos
 * of the album currently shown.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.PicassoTrustAll;

public class GalleryAdapter extends BaseAdapter {

    private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    private LayoutInflater infalter;
    private Context mContext;
    private boolean isActionMultiplePick;
    private List<String> strings;
    private List<ArrayList<CustomGallery>> values;
    /**
     * This is the position, in the label list, of the album shown first. The activity reads it to
     * label the album field.
     */
    public int indexCamera=0;

    public GalleryAdapter(Context c) {
        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView imgQueue;
        ImageView imgQueueMultiSelected;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;

    }

    /**
     * Only the photos in data are scanned, so flags set in an album that has since been swapped
     * out are not returned, even though they remain on those CustomGallery objects.
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                selected.add(data.get(i));
            }
        }

        return selected;
    }



    /**
     * Compares the text before the first '-' of each label, trimmed and ignoring case, with
     * "camera". For example, "Camera - 12 photos" gives "Camera", which matches, and that album is
     * loaded. An empty label list leaves data unchanged.
     */
    public void addAll(List<String> strings,List<ArrayList<CustomGallery>> values) {
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).substring(0, strings.get(i).indexOf("-")).trim().equalsIgnoreCase("camera")) {
                data.clear();
                data.addAll(values.get(i));
                indexCamera = i;
                break;
            } else if (i == strings.size() - 1) {
                data.clear();
                data.addAll(values.get(0));
                indexCamera = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Expects v to be a row made by getView, since it casts the row's tag to ViewHolder. It
     * updates the overlay in place without calling notifyDataSetChanged.
     */
    public void changeSelection(View v, int position) {

        data.get(position).isSeleted = !data.get(position).isSeleted;
        ((ViewHolder) v.getTag()).imgQueueMultiSelected
                .setSelected(data.get(position).isSeleted);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            convertView = infalter.inflate(R.layout.galleryitem, null);
            holder = new ViewHolder();
            holder.imgQueue = (ImageView) convertView
                    .findViewById(R.id.imgQueue);
            holder.imgQueueMultiSelected = (ImageView) convertView
                    .findViewById(R.id.imgQueueMultiSelected);

            // Overlay visibility is set only when a row is inflated, so setMultiplePick must be
            // called before the grid first draws.
            if (isActionMultiplePick) {

                holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            } else {
                holder.imgQueueMultiSelected
                        .setVisibility(View.GONE);
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imgQueue.setTag(position);
        LogApp.debug("galleryPath", "sdcardPath "+data.get(position).sdcardPath);
        try {
            int size2DP = mContext.getResources().getDimensionPixelSize(R.dimen.figma_view_height_64);
            PicassoTrustAll.loadImageFromSDCard(Uri.fromFile(new File(data.get(position).sdcardPath)), holder.imgQueue, size2DP);

            // The selected state is set on every bind because recycled rows still carry the state
            // of the photo they showed before.
            if (isActionMultiplePick) {
                holder.imgQueueMultiSelected
                        .setSelected(data.get(position).isSeleted);
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<ArrayList<CustomGallery>> getValues() {
        return values;
    }

    public List<String> getStrings() {
        return strings;
    }

    public void addValues(ArrayList<CustomGallery> customGalleryList){
        data.clear();
        data.addAll(customGalleryList);
                notifyDataSetChanged();
    }
}
