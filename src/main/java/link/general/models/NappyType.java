package link.general.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of nappy change; the server takes the lower-case name.
 */
public enum NappyType {
    Wet, Soiled, Dry;

    /**
     * The names in picker order.
     */
    public static List<String> getStringValues() {
        List<String> values = new ArrayList<>();
        for (NappyType type : values()) {
            values.add(type.name());
        }
        return values;
    }
}
