/*
 * Callbacks for gallery navigation: checking a gallery by id or type, choosing a time level,
 * entering a gallery, and adding images.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.widget.Button;

public interface GalleryTypeListener {
	public void checkGallery(long id, int level);

	public void checkGallery(String type, int level);

	public void choiceTimeType(String timeType, int level);

	public void enterToGallery(String year, String month, String task, int level, Button nextBtn);

	void addImages(String year, int level);

}
