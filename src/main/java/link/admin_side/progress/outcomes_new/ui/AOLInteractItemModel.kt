/*
 * Flattens one outcome item's place in a stage, type, tab, group, divider and item hierarchy into
 * a single serializable record of indices, keys, titles and colors, plus photo, video,
 * achieved-date and next-step details. The main constructor copies fields from whichever level
 * models are non-null. The two other constructors pass null level models to it and then fill in
 * only the level keys, plus the extra details when built from a stored object. Equality and
 * hashing use only the item key.
 */
package link.admin_side.progress.outcomes_new.ui

import java.io.Serializable
import java.util.Objects

import link.admin_side.progress.pending_observation_new.data.ProgressPathItem
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject

class AOLInteractItemModel : Serializable {

    //Stage indicators
    var stageIndex: Int = 0
    var stageKey: String? = null
    var stageTitle : String? = null
    var stageColor: String? = null

    //Type indicators
    var typeIndex: Int = 0
    var typeKey: String? = null
    var typeIcon: String? = null
    var typeTitle : String? = null
    var typeColor: String? = null

    //Tab indicators
    var tabIndex: Int = 0
    var tabKey : String? = null
    var tabTitle : String? = null
    var tabColor : String? = null

    //Group indicators
    var groupIndex: Int = 0
    var groupKey: String? = null
    var groupTitle: String? = null
    var groupColor: String? = null

    //Divider indicators
    var dividerIndex: Int = 0
    var dividerKey : String? = null
    var dividerTitle: String? = null
    var dividerColor: String? = null

    //Item indicators
    var itemModel : AOLModel.AOLItemModel
    var itemIndex : Int = 0
    var itemKey : String = ""
    var itemColor: String = ""
    var itemTitle: String = ""

    //Other parameters
    var hasPhoto: Boolean = false
    var hasVideo: Boolean = false
    var achievedDate : String? = null
    var sampleNextStep : String? = null


    /**
     * A null level model leaves that level's key, title and color null, but its index is still
     * stored. The item model is required, so the item fields always come from it.
     */
    constructor (stageModel : AOLModel.AOLStageModel?, stageIndex : Int,
                 typeModel : AOLModel.AOLTypeModel?, typeIndex : Int,
                 tabModel : AOLModel.AOLTabModel?, tabIndex : Int,
                 groupModel : AOLModel.AOLGroupModel?, groupIndex : Int,
                 dividerModel : AOLModel.AOLDividerModel?, dividerIndex : Int,
                 itemModel : AOLModel.AOLItemModel, itemIndex : Int) {

        this.stageIndex = stageIndex
        this.typeIndex = typeIndex
        this.tabIndex = tabIndex
        this.groupIndex = groupIndex
        this.dividerIndex = dividerIndex
        this.itemModel = itemModel
        this.itemIndex = itemIndex

        //Initialize
        itemKey = ""
        itemColor = ""
        itemTitle = ""

        //Stage
        stageModel?.let {
            this.stageKey = it.key
            this.stageTitle = it.title
            this.stageColor = it.color
        }

        //Type
        typeModel?.let {
            // Type is the only level that carries an icon.
            this.typeIcon = it.icon
            this.typeKey = it.key
            this.typeTitle = it.title
            this.typeColor = it.color
        }

        //Tab
        tabModel?.let {
            this.tabKey = it.key
            this.tabTitle = it.title
            this.tabColor = it.color
        }

        //Group
        groupModel?.let {
            this.groupKey = it.key
            this.groupTitle = it.title
            this.groupColor = it.color
        }

        //Divider
        dividerModel?.let {
            this.dividerKey = it.key
            this.dividerTitle = it.title
            this.dividerColor =  it.color
        }

        //Item
        this.itemKey = this.itemModel.key
        this.itemTitle = this.itemModel.title
        this.itemColor = this.itemModel.color
    }

    //Builds the model from a stored AOL object
    constructor (aolObject : AOLObject) : this(
        null, aolObject.stageNum, null, aolObject.typeNum, null,
        aolObject.tabNum, null, aolObject.groupNum, null,
        aolObject.dividerNum,
        AOLModel.AOLItemModel(aolObject.itemKey, "", aolObject.itemColor),
        aolObject.itemNum
    ) {

        // Null level models were passed in, so every level title and color stays null here; only
        // the keys and the stored details are restored.
        this.stageKey = aolObject.stageKey
        this.typeKey = aolObject.typeKey
        this.tabKey = aolObject.tabKey
        this.groupKey = aolObject.groupKey
        this.dividerKey = aolObject.dividerKey
        this.sampleNextStep = aolObject.sampleNextStep
        this.hasPhoto = aolObject.isHasPhoto
        this.hasVideo = aolObject.isHasVideo
        this.achievedDate = aolObject.achievedDate
    }

    //Builds the model from a progress path item; only the keys are known
    constructor(pathItem : ProgressPathItem) : this(
        null, 0, null, 0, null, 0, null, 0, null, 0,
        AOLModel.AOLItemModel(pathItem.item, "", null), 0) {

        // Every index here is 0 and every level title and color is null, so only the key fields of
        // this record identify the item.
        this.stageKey = pathItem.stage
        this.typeKey = pathItem.type
        this.tabKey = pathItem.tab
        this.groupKey = pathItem.group
        this.dividerKey = pathItem.divider
    }

    /**
     * These flags are not set by any constructor, so every new instance starts with all three
     * false.
     */
    var isCheckPoint = false
    var isAchieved = false
    var isChecked : Boolean = false


    /**
     * Only itemKey is compared. Records from different stages or tabs that share an item key are
     * equal, so a set keeps just one of them. The javaClass check means an instance of a subclass
     * never equals an instance of this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AOLInteractItemModel

        if (itemKey != other.itemKey) return false

        return true
    }

    /**
     * Hashes the same single field that equals compares, so equal records always get the same
     * hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(itemKey)
    }
}
