/*
 * Backs the video grid with the items of one album at a time. addAll turns the album map into two
 * index-aligned lists, one of labels "name - N videos" and one of item lists, then loads the album
 * named "camera" (case-insensitive) into the grid, or the first album if none matches. addValues
 * later swaps in a different album. Selection is a flag stored on each CustomGallery, toggled by
 * changeSelection and collected by getSelected.
 */
package link.admin_side.galleries.videogallery.multichoice;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.GlideApp;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Items currently shown; always replaced as a whole, never merged with another album's items.
     */
    private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    private LayoutInflater infalter;
    private boolean isActionMultiplePick;

	private Context mContext;
	/**
	 * strings and values stay null until addAll runs, and index i of one always describes index i
	 * of the other.
	 */
	private List<String> strings;
	private List<ArrayList<CustomGallery>> values;
	/**
	 * Index into strings and values of the album that addAll placed in the grid.
	 */
	public int indexCamera=0;

    public GalleryAdapter(Context c) {
        infalter = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		mContext=c;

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

    public void setMultiplePick( boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }



    /**
     * Walks only the shown album, in grid order, collecting items whose flag is set.
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
				LogApp.debug("DiarObserve", " data.get(i) "+data.get(i).sdcardPath);

                selected.add(data.get(i));
            }
        }

        return selected;
    }

    public void addAll( final HashMap<String, ArrayList<CustomGallery>>  files) {


		strings = new ArrayList<>();
		values=new ArrayList<>();
		for (Map.Entry<String, ArrayList<CustomGallery>> entry: files.entrySet()){
			// Example label: an album "Camera" with 4 items becomes "Camera - 4 videos".
			strings.add(entry.getKey()+" - "+ entry.getValue().size()+ " videos");
			values.add(entry.getValue());
		}
		// HashMap iteration order is unspecified; reversing both lists together keeps every label
		// at the same index as its items.
		Collections.reverse(strings);
		Collections.reverse(values);
		for (int i=0;i<strings.size();i++){

			// The album name is the text before the first "-", trimmed: "Camera - 4 videos" gives
			// "Camera", which matches. With an empty map the loop never runs and data is left
			// unchanged.
			if (strings.get(i).substring(0,strings.get(i).indexOf("-")).trim().equalsIgnoreCase("camera")){
				data.clear();
				data.addAll(values.get(i));
				indexCamera=i;
				break;
			}
			else if (i==strings.size()-1){
				data.clear();
				data.addAll(values.get(0));
				indexCamera=0;
			}
		}


        notifyDataSetChanged();
    }

    /**
     * Requires v to carry the ViewHolder tag that getView sets.
     */
    void changeSelection(View v, int position) {

        data.get(position).isSeleted = !data.get(position).isSeleted;
        ((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            convertView = infalter.inflate(R.layout.galleryitem, null);
            holder = new ViewHolder();
            holder.imgQueue = convertView.findViewById(R.id.imgQueue);
            holder.imgQueueMultiSelected = convertView.findViewById(R.id.imgQueueMultiSelected);

            // Check-mark visibility is set only when a row is inflated, so setMultiplePick must be
            // called before the grid first draws.
            if (isActionMultiplePick) {

                holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);

            } else {
                holder.imgQueueMultiSelected.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		LogApp.debug("VideoBug", "getView "+data.get(position).sdcardPath);
		// The thumbnail is loaded from the item's file path on every bind; a file that cannot be
		// read shows the error drawable.
		GlideApp.with(mContext).asBitmap().load(Uri.fromFile(new File(data.get(position).sdcardPath)))
				.placeholder(R.drawable.ic_profile_foto_loading)
				.error(R.drawable.j3_spoiler_video)
				.into(holder.imgQueue);
        if (isActionMultiplePick) {

            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);

        }
        return convertView;
    }

    public class ViewHolder {
        ImageView imgQueue,imgQueueMultiSelected;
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

	/**
	 * Replaces the grid contents with the given album and redraws.
	 */
	void addValues(ArrayList<CustomGallery> arrayList) {
		data.clear();
		data.addAll(arrayList);
		notifyDataSetChanged();
	}
}
