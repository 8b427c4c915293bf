/*
 * Maps a JSON document, through Gson's @SerializedName keys where the JSON key differs from the
 * field name, into a tree of serializable configuration objects. The main content is in
 * structures, a nesting built from AOLBaseListModel subclasses where each level's elements holds
 * the next level down: stage, type, tab, group, divider, then AOLItemModel leaves. Every node
 * inherits key, title, colour, icon and tags from AOLBaseModel, whose getColor overloads turn the
 * stored colour string into an Android colour int. The other top-level fields hold selector
 * structures, visible types, filters, labels, options and mark colours next to that tree, and no
 * method depends on call order.
 */
package link.general.progress_aol.models;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;

/**
 * Implements Serializable, as does every nested model, because Java serialization throws
 * NotSerializableException when it meets any field value whose class does not implement it.
 */
public class AOLModel implements Serializable {

    /**
     * The JSON key is the singular "selectorStructure" while the field is plural; the annotation,
     * not the field name, decides what Gson reads, so renaming the field is harmless but editing
     * the annotation changes the mapping.
     */
    @SerializedName("selectorStructure")
    private List<StructureModel> selectorStructures;
    @SerializedName("options")
    private OptionsModel options;
    @SerializedName("labels")
    private LabelModel labels;
    @SerializedName("region")
    private String region;
    /**
     * The content tree itself: each AOLStageModel holds its types in elements, and so on down to
     * the item leaves.
     */
    @SerializedName("structure")
    private List<AOLStageModel> structures;
    /**
     * Read from the JSON key "coel"; may stay null when the key is absent, which is why hasCoels
     * checks for null first.
     */
    @SerializedName("coel")
    private List<COELItemModel> coels;

    @SerializedName("visibleStructureTypes")
    private List<VisibleModel> visibleStructureTypes;
    /**
     * No annotation, so Gson uses the field name itself as the JSON key; the same holds for
     * colorsOfMarksForProgressItems below.
     */
    private List<FilterModel> filters;

    private ColorModel colorsOfMarksForProgressItems;

    public List<StructureModel> getSelectorStructures() {
        return selectorStructures;
    }

    /**
     * Treats null and an empty list alike as having none, so callers can test this instead of
     * null-checking getCoels().
     */
    public boolean hasCoels() {
        return coels != null && !coels.isEmpty();
    }

    public void setSelectorStructures(List<StructureModel> selectorStructures) {
        this.selectorStructures = selectorStructures;
    }

    public OptionsModel getOptions() {
        return options;
    }

    public void setOptions(OptionsModel options) {
        this.options = options;
    }

    public LabelModel getLabels() {
        return labels;
    }

    public void setLabels(LabelModel labels) {
        this.labels = labels;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<AOLStageModel> getStructures() {
        return structures;
    }

    public List<COELItemModel> getCoels() {
        return coels;
    }

    public List<VisibleModel> getVisibleStructureTypes() {
        return visibleStructureTypes;
    }

    public void setVisibleStructureTypes(List<VisibleModel> visibleStructureTypes) {
        this.visibleStructureTypes = visibleStructureTypes;
    }

    public List<FilterModel> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterModel> filters) {
        this.filters = filters;
    }

    public ColorModel getColorsOfMarksForProgressItems() {
        return colorsOfMarksForProgressItems;
    }

    public void setColorsOfMarksForProgressItems(ColorModel colorsOfMarksForProgressItems) {
        this.colorsOfMarksForProgressItems = colorsOfMarksForProgressItems;
    }

    public static class FilterModel implements Serializable {
        private String title;
        private String tag;
        /**
         * Starts true, so a filter made with the no-argument constructor is enabled until
         * setChecked(false) is called; Gson keeps this default when the key is missing because it
         * runs the default constructor before filling fields.
         */
        private boolean isChecked = true;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    public static class ColorModel implements Serializable {   //Цвета значка наблюдения в зависимости от наличия заметки, следующих шагов и цели
        private String achieved;                                //Цель
        private String hasNotes;                                //Заметка
        private String hasNextSteps;                            //Следующие шаги

        public String getAchieved() {
            return achieved;
        }

        public void setAchieved(String achieved) {
            this.achieved = achieved;
        }

        public String getHasNotes() {
            return hasNotes;
        }

        public void setHasNotes(String hasNotes) {
            this.hasNotes = hasNotes;
        }

        public String getHasNextSteps() {
            return hasNextSteps;
        }

        public void setHasNextSteps(String hasNextSteps) {
            this.hasNextSteps = hasNextSteps;
        }
    }

    /**
     * Pairs a stage string with a list of type strings.
     */
    public static class VisibleModel implements Serializable {
        private String stage;
        private List<String> types;

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setTypes(List<String> types) {
            this.types = types;
        }
    }

    public static class StructureModelInner implements Serializable {
        private String type;
        private String nestedType;
        private boolean showAge;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNestedType() {
            return nestedType;
        }

        public void setNestedType(String nestedType) {
            this.nestedType = nestedType;
        }

        public boolean isShowAge() {
            return showAge;
        }

        public void setShowAge(boolean showAge) {
            this.showAge = showAge;
        }
    }

    /**
     * Pairs a stage string with a list of StructureModelInner entries, each carrying type,
     * nestedType and showAge.
     */
    public static class StructureModel implements Serializable {
        private String stage;
        private List<StructureModelInner> structure;

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public List<StructureModelInner> getStructure() {
            return structure;
        }

        public void setStructure(List<StructureModelInner> structure) {
            this.structure = structure;
        }
    }


    public static class OptionsModel implements Serializable {
        private boolean showShortTypeTitle;

        public boolean isShowShortTypeTitle() {
            return showShortTypeTitle;
        }

        public void setShowShortTypeTitle(boolean showShortTypeTitle) {
            this.showShortTypeTitle = showShortTypeTitle;
        }
    }

    public static class LabelModel implements Serializable {
        private String nextStep;
        private String achieved;
        private String achievedDate;
        private String completeDate;
        private String termly;
        private String termlyPlural;

        private String addObservation;
        private String viewProgress;
        private String progress;
        private String sample;
        private String progressType;
        private String progressTypeShort;
        private String progressTab;
        private String progressItem;
        private String progressItemPlural;

        public String getNextStep() {
            return nextStep;
        }

        public void setNextStep(String nextStep) {
            this.nextStep = nextStep;
        }

        public String getAchieved() {
            return achieved;
        }

        public void setAchieved(String achieved) {
            this.achieved = achieved;
        }

        public String getAchievedDate() {
            return achievedDate;
        }

        public void setAchievedDate(String achievedDate) {
            this.achievedDate = achievedDate;
        }

        public String getCompleteDate() {
            return completeDate;
        }

        public void setCompleteDate(String completeDate) {
            this.completeDate = completeDate;
        }

        public String getTermly() {
            return termly;
        }

        public void setTermly(String termly) {
            this.termly = termly;
        }

        public String getTermlyPlural() {
            return termlyPlural;
        }

        public void setTermlyPlural(String termlyPlural) {
            this.termlyPlural = termlyPlural;
        }

        public String getAddObservation() {
            return addObservation;
        }

        public void setAddObservation(String addObservation) {
            this.addObservation = addObservation;
        }

        public String getViewProgress() {
            return viewProgress;
        }

        public void setViewProgress(String viewProgress) {
            this.viewProgress = viewProgress;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getSample() {
            return sample;
        }

        public void setSample(String sample) {
            this.sample = sample;
        }

        public String getProgressType() {
            return progressType;
        }

        public void setProgressType(String progressType) {
            this.progressType = progressType;
        }

        public String getProgressTypeShort() {
            return progressTypeShort;
        }

        public void setProgressTypeShort(String progressTypeShort) {
            this.progressTypeShort = progressTypeShort;
        }

        public String getProgressTab() {
            return progressTab;
        }

        public void setProgressTab(String progressTab) {
            this.progressTab = progressTab;
        }

        public String getProgressItem() {
            return progressItem;
        }

        public void setProgressItem(String progressItem) {
            this.progressItem = progressItem;
        }

        public String getProgressItemPlural() {
            return progressItemPlural;
        }

        public void setProgressItemPlural(String progressItemPlural) {
            this.progressItemPlural = progressItemPlural;
        }
    }

    public static class COELItemModel implements Serializable {
        private ArrayList<String> items;
        private String title;

        public ArrayList<String> getItems() {
            return items;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Fields shared by every node of the structures tree; AOLBaseListModel adds child elements and
     * AOLItemModel adds leaf data.
     */
    public static class AOLBaseModel implements Serializable {
        private String key;
        private String type;
        private String title;
        /**
         * Only this field uses a snake_case JSON key, "title_short"; all the others keep their
         * field names.
         */
        @SerializedName("title_short")
        private String titleShort;
        private String color;
        private String icon;
        private String description;
        private boolean isCheckpoint;
        private List<String> tags;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleShort() {
            return titleShort;
        }

        public void setTitleShort(String titleShort) {
            this.titleShort = titleShort;
        }

        public String getColor() {
            return color;
        }

        public int getColor(Context context) {  //Original color in dark mode, darkened otherwise
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // color, and whatever ImageUtils.darkenColor returns for it, must be a valid colour
            // string such as "#RRGGBB" before either int overload is called.
            return Color.parseColor(AppUtils.isDarkModeOn(context) ? color : ImageUtils.darkenColor(color));
        }

        public int getColor(boolean isAccent) { //Original color if true, darkened otherwise
            // Here the caller picks the branch, so unlike the Context overload the result does not
            // follow the system dark-mode setting.
            return Color.parseColor(isAccent ? color : ImageUtils.darkenColor(color));
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isCheckpoint() {
            return isCheckpoint;
        }

        public void setCheckpoint(boolean checkpoint) {
            isCheckpoint = checkpoint;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass rather than using instanceof means a group and a tab with
            // identical fields are never equal, and subclass fields such as elements or ages play
            // no part in the comparison.
            if (o == null || getClass() != o.getClass()) return false;
            AOLBaseModel that = (AOLBaseModel) o;
            // All fields, key and type included, are compared null-safely.
            return (Objects.equals(key, that.key) &&
                    Objects.equals(type, that.type) &&
                    Objects.equals(title, that.title) &&
                    Objects.equals(titleShort, that.titleShort) &&
                    Objects.equals(description, that.description) &&
                    Objects.equals(color, that.color) &&
                    Objects.equals(icon, that.icon));
        }

        @Override
        public int hashCode() {
            // Hashes the same seven fields that equals compares, so equal objects give equal
            // hashes in HashMap and HashSet; two models that differ only in isCheckpoint or tags
            // compare equal and hash alike.
            return Objects.hash(key, type, title, titleShort, description, color, icon);
        }
    }

    /**
     * Generic parent of each non-leaf level; each concrete subclass fixes T, which lets Gson
     * resolve the element type of elements when reading the nested JSON.
     */
    public static class AOLBaseListModel<T> extends AOLBaseModel {
        private List<T> elements;

        public List<T> getElements() {
            return elements;
        }

        public void setElements(List<T> elements) {
            this.elements = elements;
        }
    }


    /**
     * Leaf of the tree: adds the ages list read from the JSON key "age", a next-step sample string
     * and the showAge and isChecked flags.
     */
    public static class AOLItemModel extends AOLBaseModel implements Serializable {
        @SerializedName("age")
        private List<Integer> ages;
        private String nextStepSample;
        private boolean showAge;
        private boolean isChecked;

        public AOLItemModel() {
        }

        /**
         * Builds an item outside JSON parsing; a null color is replaced by an empty string, so
         * getColor() on such an item never returns null.
         */
        public AOLItemModel(String key, String title, String color) {
            setKey(key);
            setTitle(title);
            setColor(color == null ? "" : color);
        }

        public List<Integer> getAges() {
            return ages;
        }

        public void setAges(List<Integer> ages) {
            this.ages = ages;
        }

        public String getNextStepSample() {
            return nextStepSample;
        }

        public void setNextStepSample(String nextStepSample) {
            this.nextStepSample = nextStepSample;
        }

        public boolean isShowAge() {
            return showAge;
        }

        public void setShowAge(boolean showAge) {
            this.showAge = showAge;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    /**
     * The only level with a flag of its own; its elements are the AOLItemModel leaves.
     */
    public static class AOLDividerModel extends AOLBaseListModel<AOLItemModel> {
        private boolean isExpandable;

        public boolean isExpandable() {
            return isExpandable;
        }

        public void setExpandable(boolean expandable) {
            isExpandable = expandable;
        }
    }

    /**
     * The group, tab, type and stage classes add no members; each only fixes T for its level of
     * the nesting.
     */
    public static class AOLGroupModel extends AOLBaseListModel<AOLDividerModel> {
    }

    public static class AOLTabModel extends AOLBaseListModel<AOLGroupModel> {
    }

    public static class AOLTypeModel extends AOLBaseListModel<AOLTabModel> {
    }

    /**
     * Top of the nesting, held in the structures list; its elements are AOLTypeModel entries.
     */
    public static class AOLStageModel extends AOLBaseListModel<AOLTypeModel> {
    }

}
