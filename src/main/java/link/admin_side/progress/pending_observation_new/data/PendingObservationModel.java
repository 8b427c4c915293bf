/*
 * Plain Serializable holders with no logic. PendingObservationModel wraps a list of
 * ProgressModelItem, whose relationships point to children and ObservationImage records, and both
 * items and images refer to ProgressPathItem outcome paths. Java serialization of any of them
 * writes the whole object graph. Every non-null field value, including the list implementations,
 * must therefore be serializable, or writing fails with NotSerializableException. Several fields
 * have a getter but no setter in these classes and stay null on a freshly built object.
 */
package link.admin_side.progress.pending_observation_new.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.models.BaseChild;

/**
 * A user's pending observations as user_pending_observations returns them. Each item keeps what
 * the server sent (text, type, date, outcome paths, children and photos in its relationships) and
 * what the manage screen adds while editing (chosen children, outcome items, new photos).
 */
public class PendingObservationModel implements Serializable {

    /**
     * Has no setter here, so a newly built model returns null. Callers should expect null as well
     * as an empty list.
     */
    private ArrayList<ProgressModelItem> listObservations;

    public ArrayList<ProgressModelItem> getListObservations() {
        return listObservations;
    }

    public static class ProgressModelItem implements Serializable {
        private String id;
        /**
         * A boxed Long, so it can be null, and unboxing it into a long would then throw.
         */
        private Long userId;
        private String text;
        private String type;
        /**
         * "day.month.year" while edited on the screen.
         */
        private String date;
        /**
         * Defaults to false. Its accessor pair is isPending and setPending.
         */
        private boolean isPending;
        private List<String> coels;
        /**
         * Declared as a concrete ArrayList, so setAolPaths accepts only an ArrayList.
         */
        private ArrayList<ProgressPathItem> aolPaths;
        private List<String> achievedProgressItemsKeys;
        private List<String> imagesIds;
        private ProgressModelRelationships relationships;

        // Filled on the screen, not by the server.
        private ArrayList<String> selectedChildrenIds;
        private ArrayList<String> selectedChildrenNames;
        /**
         * Outcome item models picked on the screen. It stays null until setEyos is called.
         */
        private ArrayList<AOLInteractItemModel> eyos;
        /**
         * Photos added while editing, kept apart from the images already attached through
         * relationships.
         */
        private List<PhotoAddedModel> addedPhotos;

        public String getId() {
            return id;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isPending() {
            return isPending;
        }

        public void setPending(boolean pending) {
            isPending = pending;
        }

        public List<String> getCoels() {
            return coels;
        }

        public void setCoels(List<String> coels) {
            this.coels = coels;
        }

        public ArrayList<ProgressPathItem> getAolPaths() {
            return aolPaths;
        }

        public void setAolPaths(ArrayList<ProgressPathItem> aolPaths) {
            this.aolPaths = aolPaths;
        }

        public List<String> getAchievedProgressItemsKeys() {
            return achievedProgressItemsKeys;
        }

        public List<String> getImagesIds() {
            return imagesIds;
        }

        public ProgressModelRelationships getRelationships() {
            return relationships;
        }

        public ArrayList<String> getSelectedChildrenIds() {
            return selectedChildrenIds;
        }

        public void setSelectedChildrenIds(ArrayList<String> selectedChildrenIds) {
            this.selectedChildrenIds = selectedChildrenIds;
        }

        public ArrayList<String> getSelectedChildrenNames() {
            return selectedChildrenNames;
        }

        public void setSelectedChildrenNames(ArrayList<String> selectedChildrenNames) {
            this.selectedChildrenNames = selectedChildrenNames;
        }

        public ArrayList<AOLInteractItemModel> getEyos() {
            return eyos;
        }

        public void setEyos(ArrayList<AOLInteractItemModel> eyos) {
            this.eyos = eyos;
        }

        public List<PhotoAddedModel> getAddedPhotos() {
            return addedPhotos;
        }

        public void setAddedPhotos(List<PhotoAddedModel> addedPhotos) {
            this.addedPhotos = addedPhotos;
        }
    }

    public static class ProgressModelRelationships implements Serializable {
        /**
         * A raw BaseChild list, so each child's relationships type is unchecked when read.
         */
        private List<BaseChild> children;
        private List<ObservationImage> images;

        public List<BaseChild> getChildren() {
            return children;
        }

        public List<ObservationImage> getImages() {
            return images;
        }
    }

    /**
     * A photo already attached to the observation; duplicated lists the other outcome items the
     * same photo is filed under.
     */
    public static class ObservationImage implements Serializable {
        private String id;
        private String title;
        private String description;
        private String fileName;
        private String datetime;
        private Images.Path path;
        private List<ProgressPathItem> duplicated;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDatetime() {
            return datetime;
        }

        public Images.Path getPath() {
            return path;
        }

        public List<ProgressPathItem> getDuplicated() {
            return duplicated;
        }
    }
}
