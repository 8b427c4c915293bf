package link.admin_side.progress.next_steps_new.data;

import java.util.List;

/**
 * The areas of learning as the British outcome file lists them: one list of aspects per area,
 * under the area's short key.
 */
public class AreaLearning {
    public List<Aspects> cl;
    public List<Aspects> pd;
    public List<Aspects> ead;
    public List<Aspects> mt;
    public List<Aspects> psed;
    public List<Aspects> utw;
    public List<Aspects> lt;

    /**
     * One aspect of an area: its name and description.
     */
    public static class Aspects {
        public String name;
        public String desc;
    }
}
