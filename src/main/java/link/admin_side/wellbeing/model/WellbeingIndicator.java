/*
 * Holds eight lists of aspects, one per short key, and each list reuses AreaLearning's aspect
 * shape through the empty inner Aspects subclass.
 */
package link.admin_side.wellbeing.model;

import java.util.List;

import link.admin_side.progress.next_steps_new.data.AreaLearning;

public class WellbeingIndicator {
    public List<Aspects> ac;
    public List<Aspects> at;
    public List<Aspects> he;
    public List<Aspects> in;
    public List<Aspects> nu;
    public List<Aspects> rb;
    public List<Aspects> rd;
    public List<Aspects> sa;

    public class Aspects extends AreaLearning.Aspects{

    }
}
