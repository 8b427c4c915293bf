package link.general;

/**
 * Asset files (under assets, read by ParseUtils.loadJSONFromAsset, ".json" added) with the areas of
 * learning of each region and the characteristics of effective learning.
 */
public class Paths {
    public static final String BRITISH_PATH = "json/area_learning_british";
    public static final String SCOTTISH_PATH = "json/area_learning_scottish";
    public static final String BRITISH_PATH_NEW = "json/area_learning_british_new";
    public static final String SCOTTISH_PATH_NEW = "json/area_learning_scottish_new";
    public static final String COEL_PATH = "json/coel";
}
