/*
 * Turns the outcome picker's callback into a call on an AOLChooser. Each of the three constructors
 * registers this view as its own picker through setAolPicker, so elementPicked fires however the
 * view was built. The child id and child object must be set beforehand, since they are only read
 * when an element is picked.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.util.AttributeSet;

import link.general.models.BaseChild;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;

/**
 * The outcome picker bound to one child: a tapped element is handed on to the AOLChooser with the
 * child's id set on it, together with the child.
 */
public class AOLChooserView extends AOLPickerView implements AOLEstablishOperations.AOLPicker {
    private AOLEstablishOperations.AOLChooser aolChooser;
    private BaseChild baseChildObject;
    private long childId;

    public AOLChooserView(Context context) {
        super(context);
        setAolPicker(this);
    }

    public AOLChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAolPicker(this);
    }

    public AOLChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAolPicker(this);
    }

    @Override
    public void elementPicked(Context context, AOLObject object, boolean newChild) {
        // The newChild flag is not read. childId is the value last passed to setChildId, or 0 if
        // it was never set. The id is set on the object even when no chooser is attached; in that
        // case nothing else happens.
        object.setChildId(childId);
        if (aolChooser != null) {
            aolChooser.elementChosen(context, object, baseChildObject);
        }
    }

    public void setAolChooser(AOLEstablishOperations.AOLChooser aolChooser) {
        this.aolChooser = aolChooser;
    }

    public void setBaseChildObject(BaseChild baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }
}
