/*
 * Wraps one name string in an immutable value object that can pass through Java serialization.
 */
package link.parent_side.manage.data;

import java.io.Serializable;

public class HiddenMainMenuItem implements Serializable {

    private final String name;

    public HiddenMainMenuItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
