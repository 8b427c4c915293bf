/*
 * Provides an accident body-diagram editor inside a given layout: the user picks one of six body
 * views, drags mark icons onto the picture, and can move them or drag them off again. Choosing a
 * view through onHelperSelected first saves the current frame's marks into that side's list, then
 * swaps the picture. setBitMap waits for layout so that getImageEdit can redraw the edited
 * accident's marks and the saved marks in frame pixels. The frame's drag listener creates or moves
 * the ImageView marks, and getData turns them back into diagram-unit strings with per-side
 * horizontal offsets. The side label text in the picker field is the shared state that nearly
 * every branch keys on, and the host activity must be an ActivityNavigateMoxy.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import android.app.Activity;
import android.content.ClipData;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;

import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the frame's drag listener and the side picker's callback; one instance owns one
 * inflated diagram view for its whole life.
 */
public class AccidentDiagram implements View.OnDragListener, IHelpersSelector {
    private View view;
    private ImageView ivDiagram;
    private RelativeLayout rlFrame;
    /**
     * Six side labels in picker order; the position passed to onHelperSelected indexes this list,
     * so left, front, back, right, front/back head and left/right head must stay aligned with the
     * switch there.
     */
    private ArrayList<String> sides;
    private Activity context;
    private MedicalViewItem.Medication parentItem;
    private EditAccidentItem editAccidentItem;

    /**
     * Template icons for the two mark styles: touching pic starts a drag with note 30 and picX
     * with note 29, and placed marks copy their drawable.
     */
    private ImageView pic;
    private ImageView picX;
    /**
     * Diagram geometry in frame pixels, filled by the layout listener in setBitMap; until that
     * runs these are zero, so setSizeImage accepts a mark only at x 0.
     */
    private int widthBitmap;
    private int widthImage;
    private int height;
    private int xLeft;
    private int yTop;
    /**
     * Each flag is set when its side is first opened and is never reset; getData(true) adds record
     * marks only for sides whose flag is still false.
     */
    private boolean isLeft;
    private boolean isRight;
    private boolean isBack;
    private boolean isHeadProfile;
    private boolean isHeadFacet;
    /**
     * Follows the last ENTERED or EXITED event on the frame; ACTION_DRAG_ENDED deletes a moved
     * mark when this is false.
     */
    private boolean isFrame;
    private boolean isReady;
    /**
     * True when the drag came from a template icon and false when a placed mark is being moved;
     * onDrag copies the template in the first case and moves the view in the second.
     */
    private boolean isNewElement;
    /**
     * Converts between stored diagram units and frame pixels in every placement and serialisation
     * path.
     */
    private float density;
    /**
     * Set by the clear button and never reset; once true, the edited accident's marks are neither
     * drawn nor returned by getData.
     */
    private boolean isCleared;
    private RightCheckboxSpoiler checkSendEmail;
    private TextInputField editText;
    /**
     * Each flag is set after the record marks for its side have been drawn once, so a return visit
     * to that side relies on its saved list instead of drawing them again.
     */
    private boolean isLeftAdded;
    private boolean isRightAdded;
    private boolean isBackAdded;
    private boolean isFrontAdded;
    private boolean isHeadProfileAdded;
    private boolean isHeadFacetAdded;
    private InfocellHelperView infocellHelper;
    /**
     * Per-side saved marks as "<note>px;<y>px;<x>px;" strings with the side offsets already
     * applied, rebuilt from the frame whenever the user leaves that side.
     */
    private ArrayList<String> arrayListBack;
    private ArrayList<String> arrayListRight;
    private ArrayList<String> arrayListFront;
    private ArrayList<String> arrayListLeft;
    private ArrayList<String> arrayListHeadFacet;
    private ArrayList<String> arrayListHeadProfile;
    /**
     * Posted once with a 700 ms delay from initView.
     */
    private Runnable runnable;
    private Handler handler;

    AccidentDiagram(Activity context, LinearLayout parentView, EditAccidentItem editAccidentItem,
                    MedicalViewItem.Medication parentItem) {
        // Density is read first because every coordinate conversion below depends on it.
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one, such as the UI thread.
        handler = new Handler();
        LogApp.debug("AccidentDiagramTag", "Density " + density);
        this.parentItem = parentItem;
        this.editAccidentItem = editAccidentItem;
        this.context = context;
        sides = new ArrayList<>();
        sides.add(context.getString(R.string.accidents_add_helper_leftSide));
        sides.add(context.getString(R.string.accidents_add_helper_frontSide));
        sides.add(context.getString(R.string.accidents_add_helper_backSide));
        sides.add(context.getString(R.string.accidents_add_helper_rightSide));
        sides.add(context.getString(R.string.accidents_add_helper_frontBackHead));
        sides.add(context.getString(R.string.accidents_add_helper_leftRightHead));
        arrayListBack = new ArrayList<>();
        arrayListFront = new ArrayList<>();
        arrayListLeft = new ArrayList<>();
        arrayListRight = new ArrayList<>();
        arrayListHeadFacet = new ArrayList<>();
        arrayListHeadProfile = new ArrayList<>();
        // Inflated without a parent so that initView can wire it up before it is attached to
        // parentView.
        view = View.inflate(context, R.layout.medical_accident_fragment2, null);
        initView();
        parentView.addView(view);
    }

    /**
     * Wires the views and listeners, then selects the left side, which loads its picture and
     * triggers the first layout measurement.
     */
    private void initView() {
        ivDiagram = view.findViewById(R.id.ivDiagram);
        infocellHelper = view.findViewById(R.id.medical_accident_fragment2_infocell);

        editText = view.findViewById(R.id.childEd1);

        checkSendEmail = view.findViewById(R.id.send_parents_email);
        // A non-null parentItem hides the parent e-mail option; doSendParentsEmail still reads the
        // hidden checkbox.
        if (parentItem != null) {
            checkSendEmail.setVisibility(View.GONE);
        } else {
            checkSendEmail.enable();
        }

        Button buttonRemove = view.findViewById(R.id.buttonRemove);
        if (parentItem != null) {
            infocellHelper.setText(context.getString(R.string.ps_medical_accidents_add_spoiler_bodyDiagram_infocell));
            editText.setHint(context.getString(R.string.ps_medical_accidents_viewAdd_edittext_selectSide));
            buttonRemove.setText(context.getString(R.string.ps_medical_accidents_add_button_clear));
        } else {
            infocellHelper.setText(context.getString(R.string.accidents_add_spoiler_diagram_infocell));
            // Without a parentItem the label is preset to the left side, so the first getData call
            // in onHelperSelected already keys on that side; with a parentItem only a hint is set
            // here.
            editText.setText(context.getString(R.string.accidents_add_helper_leftSide));
        }

        pic = view.findViewById(R.id.pic3);
        // The drag starts on ACTION_DOWN, not on a long press, and returning true consumes the
        // whole gesture.
        pic.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onLongDrag(v, 30);
            }
            return true;
        });

        picX = view.findViewById(R.id.picx3);
        picX.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onLongDrag(v, 29);
            }
            return true;
        });
        // The field acts as a picker: tapping it opens the side chooser instead of editing text.
        editText.setPickerMode(view -> showHelpersPopup());
        rlFrame = view.findViewById(R.id.totalFrame);
        // After 700 ms clicks the first visible row of the host activity's listView, which needs
        // the context to be an ActivityNavigateMoxy; removeCallbacks drops any other queued run of
        // this same runnable.
        runnable = () -> {
            handler.removeCallbacks(runnable);
            ((ActivityNavigateMoxy) context).listView
                    .performItemClick(((ActivityNavigateMoxy) context).listView.getChildAt(0), 0, 0);
        };
        handler.postDelayed(runnable, 700);
        // Clearing leaves ivDiagram as child 0, which getData relies on when it starts at index 1,
        // and empties every side's saved list.
        buttonRemove.setOnClickListener(v -> {
            isCleared = true;
            rlFrame.removeAllViews();
            rlFrame.addView(ivDiagram);
            arrayListFront.clear();
            arrayListRight.clear();
            arrayListBack.clear();
            arrayListLeft.clear();
            arrayListHeadFacet.clear();
            arrayListHeadProfile.clear();
        });
        rlFrame.setOnDragListener(this);
        // Must come last because it needs rlFrame, editText and the listeners set above; it sets
        // isLeft, loads the left picture and calls setBitMap.
        onHelperSelected(sides.get(0), 0, null);
    }

    public ImageView getIvDiagram() {
        return ivDiagram;
    }

    /**
     * Every call registers a layout listener that removes itself after its first callback, so each
     * call leads to exactly one getImageEdit once the new picture has been laid out.
     */
    public void setBitMap(float margin) {
        ivDiagram.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sizes and positions are valid only after layout, which is why they are read here
                // rather than right after setImageDrawable.
                height = ivDiagram.getHeight();
                widthImage = ivDiagram.getWidth();
                // The drawable must be a BitmapDrawable, or this cast throws.
                Bitmap b = ((BitmapDrawable) ivDiagram.getDrawable()).getBitmap();
                widthBitmap = b.getWidth();
                xLeft = ivDiagram.getLeft();
                yTop = ivDiagram.getTop();
                LogApp.debug("AccidentDiagramTag", "height "
                        + height + " / " + widthBitmap + " / " + xLeft + " / " + yTop + " / "
                        + widthImage + " / " + density);
                // Removing the listener before drawing keeps later layout passes from placing the
                // marks a second time.
                ivDiagram.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getImageEdit();
            }
        });
    }

    /**
     * Starts dragging a template icon: the R.id.note tag holds the mark type and the plain tag
     * holds its pixel size, so note 30 at density 2.0 gives 60. The plain tag is set after
     * startDrag returns but before any drop is handled, and onDrag reads it as an Integer for the
     * bounds check and for the size of the copy.
     */
    private void onLongDrag(View v, int note) {
        v.setTag(R.id.note, note);
        int viewTag = (int) (note * density);
        isNewElement = true;
        v.startDrag(ClipData.newPlainText("", ""),
                new View.DragShadowBuilder(v), v, 0);
        v.setTag(viewTag);
    }

    /**
     * Draws marks for the side named in the label: first, once per side, the edited accident's
     * marks from mark_position, then that side's saved marks. Every record mark goes through the
     * matching branch, and setSizeImage drops any whose pixel x falls outside the diagram.
     */
    private void getImageEdit() {
        String x;
        String y;
        if (!isCleared && editAccidentItem != null) {
            try {
                if (editAccidentItem.accidentList.mark_position != null) {
                    LogApp.debug("AccidentDiagramTag", "MARKS " + editAccidentItem.accidentList.mark_position);

                    // Splitting on "{" and skipping element 0 (the text before the first object)
                    // yields one piece per object; each piece gets its brace back and loses the
                    // "}," separator, so JSONObject can parse it alone.
                    String[] markers = editAccidentItem.accidentList.mark_position.split("\\{");
                    for (int i = 1; i < markers.length; i++) {
                        JSONObject jsonObj = new JSONObject("{" + markers[i].replace("},", "}"));

                        // Coordinates are read as strings and parsed as ints, so a non-integer
                        // value throws NumberFormatException out of this method, since only
                        // JSONException is caught.
                        x = jsonObj.getString("x_coord");
                        y = jsonObj.getString("y_coord");
                        String cross = jsonObj.getString("icon");

                        LogApp.debug("AccidentDiagramTag", "BEFORE xLeft "
                                + Integer.parseInt(x) + " / " + Integer.parseInt(y) + " / " + cross);

                        // Record x is shifted by the side offset before scaling. For the front
                        // with x 150, density 2, xLeft 50 and s34p resolving to, say, 68 px: (150
                        // - 110) * 2 + 50 + 68 = 198, and y 40 gives (40 - 5) * 2 = 70.
                        if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_frontSide))
                                && !isFrontAdded) {
                            addMark(
                                    (int) ((Integer.parseInt(x) - 110) * density
                                            + xLeft
                                            + context.getResources().getDimension(R.dimen.s34p)),
                                    (int) ((Integer.parseInt(y) - 5) * density),
                                    cross, Integer.parseInt(x),
                                    Integer.parseInt(y));
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_leftSide))
                                && !isLeftAdded) {
                            // The left side has no offset, so record x maps straight to x *
                            // density + xLeft + s34p.
                            addMark((int) (Integer.parseInt(x) * density
                                            + xLeft
                                            + context.getResources().getDimension(R.dimen.s34p)),
                                    (int) (Integer.parseInt(y) * density),
                                    cross, Integer.parseInt(x),
                                    Integer.parseInt(y));
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_backSide))
                                && !isBackAdded) {
                            // The back, right and head branches follow the same pattern, with x
                            // offsets of 263, 400, 530 and 670 and y shifts of 5 or 10.
                            addMark((int) ((Integer.parseInt(x) - 263) * density
                                            + xLeft
                                            + context.getResources().getDimension(R.dimen.s34p)),
                                    (int) ((Integer.parseInt(y) - 10) * density),
                                    cross, Integer.parseInt(x),
                                    Integer.parseInt(y));
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_rightSide))
                                && !isRightAdded) {
                            addMark((int) ((Integer.parseInt(x) - 400) * density
                                            + xLeft
                                            + context.getResources().getDimension(R.dimen.s34p)),
                                    (int) ((Integer.parseInt(y) - 5) * density),
                                    cross, Integer.parseInt(x),
                                    Integer.parseInt(y));
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_leftRightHead))
                                && !isHeadProfileAdded) {
                            addMark((int) ((Integer.parseInt(x) - 530) * density
                                            + xLeft
                                            + context.getResources().getDimension(R.dimen.s34p)),
                                    (int) ((Integer.parseInt(y) - 5) * density),
                                    cross, Integer.parseInt(x),
                                    Integer.parseInt(y));
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_frontBackHead))
                                && !isHeadFacetAdded) {
                            addMark((int) ((Integer.parseInt(x) - 670) * density
                                            + xLeft
                                            + context.getResources().getDimension(R.dimen.s34p)),
                                    (int) ((Integer.parseInt(y) - 10) * density),
                                    cross, Integer.parseInt(x),
                                    Integer.parseInt(y));
                        }
                    }

                    // The flags are keyed on literal English labels, so they take effect only when
                    // the label text equals these strings. They are set only after the whole list
                    // parses, so a JSONException partway through leaves the side to be drawn again
                    // on the next visit.
                    switch (editText.getText().toString()) {
                        case "Front Side":
                            isFrontAdded = true;
                            break;
                        case "Left Side":
                            isLeftAdded = true;
                            break;
                        case "Back Side":
                            isBackAdded = true;
                            break;
                        case "Right Side":
                            isRightAdded = true;
                            break;
                        case "Left/Right Head":
                            isHeadProfileAdded = true;
                            break;
                        case "Front/Back Head":
                            isHeadFacetAdded = true;
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogApp.debug("AccidentDiagramTag", "e " + e);
            }
        }
        // Stored marks have the form "<note>px;<y>px;<x>px;"
        String separator = "px;";
        // Each saved string is split at "px;" (three characters, hence the + 3). x receives the
        // note, xPos the second field (the stored y) and yPos the third (the stored x), so
        // "30px;40px;150px;" becomes addData(150, 40, "30", 150, 40).
        if (arrayListFront.size() != 0 && editText.getText().toString().equals("Front Side")) {
            for (int i = 0; i < arrayListFront.size(); i++) {
                LogApp.debug("AccidentDiagramTag", "arrayListFront " + arrayListFront.get(i));
                x = arrayListFront.get(i).substring(0, arrayListFront.get(i).indexOf(separator));
                y = arrayListFront.get(i)
                        .substring(arrayListFront.get(i).indexOf(separator) + 3);
                String xPos = y.substring(0, y.indexOf(separator));
                y = y
                        .substring(y.indexOf(separator) + 3);
                String yPos = y.substring(0, y.indexOf(separator));

                addData(Integer.parseInt(yPos), Integer.parseInt(xPos),
                        x, Integer.parseInt(yPos), Integer.parseInt(xPos));
            }
        }
        // A string with fewer than three "px;" separators makes indexOf return -1, and the
        // substring call then throws StringIndexOutOfBoundsException.
        if (arrayListBack.size() != 0 && editText.getText().toString().equals("Back Side")) {
            for (int i = 0; i < arrayListBack.size(); i++) {
                LogApp.debug("AccidentDiagramTag", "arrayListBack " + arrayListBack.get(i));
                x = arrayListBack.get(i).substring(0, arrayListBack.get(i).indexOf(separator));
                y = arrayListBack.get(i)
                        .substring(arrayListBack.get(i).indexOf(separator) + 3);
                String xPos = y.substring(0, y.indexOf(separator));
                y = y
                        .substring(y.indexOf(separator) + 3);
                String yPos = y.substring(0, y.indexOf(separator));

                addData(Integer.parseInt(yPos), Integer.parseInt(xPos),
                        x, Integer.parseInt(yPos), Integer.parseInt(xPos));
            }
        }
        if (arrayListLeft.size() != 0 && editText.getText().toString().equals("Left Side")) {
            for (int i = 0; i < arrayListLeft.size(); i++) {
                LogApp.debug("AccidentDiagramTag", "arrayListLeftItem " + arrayListLeft.get(i));
                x = arrayListLeft.get(i).substring(0, arrayListLeft.get(i).indexOf(separator));
                y = arrayListLeft.get(i)
                        .substring(arrayListLeft.get(i).indexOf(separator) + 3);
                String xPos = y.substring(0, y.indexOf(separator));
                y = y
                        .substring(y.indexOf(separator) + 3);
                String yPos = y.substring(0, y.indexOf(separator));

                addData(Integer.parseInt(yPos), Integer.parseInt(xPos),
                        x, Integer.parseInt(yPos), Integer.parseInt(xPos));
            }
        }
        if (arrayListRight.size() != 0 && editText.getText().toString().equals("Right Side")) {
            for (int i = 0; i < arrayListRight.size(); i++) {
                LogApp.debug("AccidentDiagramTag", "arrayListRight " + arrayListRight.get(i));
                x = arrayListRight.get(i).substring(0, arrayListRight.get(i).indexOf(separator));
                y = arrayListRight.get(i)
                        .substring(arrayListRight.get(i).indexOf(separator) + 3);
                String xPos = y.substring(0, y.indexOf(separator));
                y = y
                        .substring(y.indexOf(separator) + 3);
                String yPos = y.substring(0, y.indexOf(separator));

                addData(Integer.parseInt(yPos), Integer.parseInt(xPos),
                        x, Integer.parseInt(yPos), Integer.parseInt(xPos));
            }
        }
        // The head lists use the same field order; the extra y shift for head views is undone in
        // addData, not here.
        if (arrayListHeadFacet.size() != 0 && editText.getText().toString().equals("Front/Back Head")) {
            for (int i = 0; i < arrayListHeadFacet.size(); i++) {
                LogApp.debug("AccidentDiagramTag", "arrayListHeadFacet " + arrayListHeadFacet.get(i));
                x = arrayListHeadFacet.get(i).substring(0, arrayListHeadFacet.get(i).indexOf(separator));
                y = arrayListHeadFacet.get(i)
                        .substring(arrayListHeadFacet.get(i).indexOf(separator) + 3);
                String xPos = y.substring(0, y.indexOf(separator));
                y = y
                        .substring(y.indexOf(separator) + 3);
                String yPos = y.substring(0, y.indexOf(separator));

                addData(Integer.parseInt(yPos), Integer.parseInt(xPos),
                        x, Integer.parseInt(yPos), Integer.parseInt(xPos));
            }
        }
        if (arrayListHeadProfile.size() != 0 && editText.getText().toString().equals("Left/Right Head")) {
            for (int i = 0; i < arrayListHeadProfile.size(); i++) {
                LogApp.debug("AccidentDiagramTag", "arrayListHeadProfile " + arrayListHeadProfile.get(i));
                x = arrayListHeadProfile.get(i).substring(0, arrayListHeadProfile.get(i).indexOf(separator));
                y = arrayListHeadProfile.get(i)
                        .substring(arrayListHeadProfile.get(i).indexOf(separator) + 3);
                String xPos = y.substring(0, y.indexOf(separator));
                y = y
                        .substring(y.indexOf(separator) + 3);
                String yPos = y.substring(0, y.indexOf(separator));

                addData(Integer.parseInt(yPos), Integer.parseInt(xPos),
                        x, Integer.parseInt(yPos), Integer.parseInt(xPos));
            }
        }
    }

    /**
     * Inverts getData for one saved mark: it subtracts the side offset added there (105, 263, 400,
     * 530 or 670, none for the left side), scales by density and adds xLeft and s34p, and for head
     * views it also removes the 5 or 10 added to y. For the right side with x 491, y 60, density
     * 2, xLeft 50 and s34p of 68: (491 - 400) * 2 + 50 + 68 = 300, and 60 * 2 = 120.
     */
    private void addData(int x1, int y1, String note, int tagX, int tagY) {
        LogApp.debug("AccidentDiagramTag", "addData x " + x1 + " x " + y1);

        if (editText.getText().toString().equals("Front Side")) {
            addMark((int) ((x1 - 105) * density + xLeft
                            + context.getResources().getDimension(R.dimen.s34p)),
                    (int) (y1 * density),
                    note, tagX, tagY);
        } else if (editText.getText().toString().equals("Left Side")) {
            addMark((int) (x1 * density + xLeft
                            + context.getResources().getDimension(R.dimen.s34p)),
                    (int) (y1 * density),
                    note, tagX, tagY);
        } else if (editText.getText().toString().equals("Back Side")) {
            addMark((int) ((x1 - 263) * density + xLeft
                            + context.getResources().getDimension(R.dimen.s34p)),
                    (int) (y1 * density),
                    note, tagX, tagY);
        } else if (editText.getText().toString().equals("Right Side")) {
            addMark((int) ((x1 - 400) * density + xLeft
                            + context.getResources().getDimension(R.dimen.s34p)),
                    (int) (y1 * density),
                    note, tagX, tagY);
        } else if (editText.getText().toString().equals("Left/Right Head")) {
            addMark((int) ((x1 - 530) * density + xLeft
                            + context.getResources().getDimension(R.dimen.s34p)),
                    (int) ((y1 - 5) * density),
                    note, tagX, tagY);
        } else if (editText.getText().toString().equals("Front/Back Head")) {
            addMark((int) ((x1 - 670) * density + xLeft
                            + context.getResources().getDimension(R.dimen.s34p)),
                    (int) ((y1 - 10) * density),
                    note, tagX, tagY);
        }
    }

    /**
     * Chooses size and template from the number the note contains, tested in this order; contains
     * matches substrings, so icon text that also holds words still matches on its number. The
     * values 50 down to 22 in steps of 4 use pic at size6, 29, 25 and 21 use picX at sizeX1, and a
     * note with none of them draws nothing.
     */
    private void addMark(int x, int y, String note, int tagX, int tagY) {
        LogApp.debug("AccidentDiagramTag", "AFTER addMark x " + x + " y " + y + " mark " + note);
        if (note.contains("50")) {
            setSizeImage(x, y, 50,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("46")) {
            setSizeImage(x, y, 46,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("42")) {
            setSizeImage(x, y, 42,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("38")) {
            setSizeImage(x, y, 38,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("34")) {
            setSizeImage(x, y, 34,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("30")) {
            setSizeImage(x, y, 30,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("26")) {
            setSizeImage(x, y, 26,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("22")) {
            setSizeImage(x, y, 22,
                    pic, context.getResources().getDimensionPixelSize(R.dimen.size6), tagX, tagY);
        } else if (note.contains("29")) {
            setSizeImage(x, y, 29, picX,
                    context.getResources().getDimensionPixelSize(R.dimen.sizeX1), tagX, tagY);
        } else if (note.contains("25")) {
            setSizeImage(x, y, 25, picX,
                    context.getResources().getDimensionPixelSize(R.dimen.sizeX1), tagX, tagY);
        } else if (note.contains("21")) {
            setSizeImage(x, y, 21, picX,
                    context.getResources().getDimensionPixelSize(R.dimen.sizeX1), tagX, tagY);
        }
    }

    /**
     * Adds a placed mark only when its pixel x lies in [xLeft, xLeft + widthImage]; only x is
     * tested. The mark shares the template's drawable and carries the note, the pixel size dimen *
     * density and the diagram-unit coordinates in its tags, but it is laid out at the fixed size
     * passed in, not at the tag size.
     */
    private void setSizeImage(int x, int y, int dimen, ImageView img, int size, int tagX, int tagY) {
        LogApp.debug("AccidentDiagramTag", "SIZE x " + x + " y " + y + " size " + dimen + " sizeIm " + size);
        if (x >= xLeft && x <= xLeft + widthImage) {
            LogApp.debug("AccidentDiagramTag", "Inside ");
            ImageView iv = new ImageView(context);
            iv.setTag(R.id.note, dimen);
            iv.setTag((int) (dimen * density));
            iv.setTag(R.id.x, tagX);
            iv.setTag(R.id.y, tagY);
            iv.setImageDrawable(img.getDrawable());
            // A long click on a placed mark starts a move; isNewElement false tells onDrag and
            // ACTION_DRAG_ENDED to move or delete this view rather than copy it.
            iv.setOnLongClickListener(v -> {
                isNewElement = false;
                v.startDrag(ClipData.newPlainText("", ""),
                        new View.DragShadowBuilder(v), v, 0);
                return true;
            });
            iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            iv.setX(x);
            iv.setY(y);
            rlFrame.addView(iv);
            LogApp.debug("AccidentDiagramTag", "Visibility " + iv.getVisibility());
            LogApp.debug("AccidentDiagramTag", "rlFrame Size " + rlFrame.getChildCount());

        }
    }

    /**
     * On a drop, v is cast to RelativeLayout, so this listener must be registered only on such a
     * layout, as rlFrame is; drop coordinates are in that layout's pixels.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            // Returning true for STARTED is what makes the system deliver the later drag events to
            // this view.
            case DragEvent.ACTION_DRAG_STARTED:
                LogApp.debug("AccidentDiagramTag", "ACTION_DRAG_STARTED ");
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                isFrame = true;
                LogApp.debug("AccidentDiagramTag", "ACTION_DRAG_ENTERED ");
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                LogApp.debug("AccidentDiagramTag", "ACTION_DRAG_EXITED ");
                isFrame = false;
                v.invalidate();
                return true;
            case DragEvent.ACTION_DROP:
                LogApp.debug("AccidentDiagramTag", "ACTION_DROP ");
                float x = event.getX();
                float y = event.getY();
                // Dropped, reassign View to ViewGroup
                View view = (View) event.getLocalState();
                // A drop counts only if its point lies inside the diagram, inset on every edge by
                // half the mark's pixel size; with size 60, xLeft 50 and widthImage 400, x must
                // lie in 80..420. Otherwise nothing is added or moved.
                if (x >= xLeft + (Integer) view.getTag() / 2 && x <= xLeft
                        + widthImage - (Integer) view.getTag() / 2
                        && y >= yTop + (Integer) view.getTag() / 2 && y
                        <= yTop + height - (Integer) view.getTag() / 2) {
                    LogApp.debug("AccidentDiagramTag",
                            "INSIDE ");
                    // A moved mark is detached and re-added at the drop point, centred by its
                    // measured width and height, with its layout size taken from the plain tag.
                    if (!isNewElement) {
                        ViewGroup owner = (ViewGroup) view.getParent();
                        owner.removeView(view);
                        view.setX(x - view.getWidth() / 2);
                        view.setY(y - view.getHeight() / 2);
                        // These tags now hold floats in diagram units, while setSizeImage stores
                        // ints.
                        view.setTag(R.id.x, x / density);
                        view.setTag(R.id.y, y / density);
                        LogApp.debug("Tag", "getXXX " + (x - (Integer) view.getTag() / 2) + "getYYY " + (y - (Integer) view.getTag() / 2));
                        RelativeLayout container = (RelativeLayout) v;
                        container.addView(view, (Integer) view.getTag(), (Integer) view.getTag());
                    } else {
                        LogApp.debug("ImTag", "Medical Tag - " + view.getTag(R.id.note)
                                + " viewTAG " + view.getTag());
                        // A template drop adds a new ImageView and leaves the template in place;
                        // the bitmap cast requires the template's drawable to be a BitmapDrawable.
                        ImageView im = (ImageView) view;
                        ImageView imNew = new ImageView(context);
                        imNew.setTag(R.id.note, view.getTag(R.id.note));
                        imNew.setTag(view.getTag());
                        imNew.setImageBitmap(((BitmapDrawable) im.getDrawable()).getBitmap());
                        imNew.setOnLongClickListener(v1 -> {
                            isNewElement = false;
                            v1.startDrag(ClipData.newPlainText("", ""),
                                    new View.DragShadowBuilder(v1), v1, 0);
                            // Re-applies the template's size tag to this mark after its drag
                            // starts, keeping the value onDrag reads for bounds and size.
                            v1.setTag(view.getTag());
                            return true;
                        });
                        imNew.setTag(R.id.x, x / density);
                        imNew.setTag(R.id.y, y / density);
                        LogApp.debug("ImTag", "getXXX "
                                + (x - (Integer) view.getTag() / 2)
                                + "getYYY " + (y - (Integer) view.getTag() / 2));
                        // Centres the new mark by half its tag size, matching the tag-by-tag
                        // layout size given below.
                        imNew.setX(x - (Integer) view.getTag() / 2);
                        imNew.setY(y - (Integer) view.getTag() / 2);
                        RelativeLayout container = (RelativeLayout) v;
                        container.addView(imNew, (Integer) view.getTag(), (Integer) view.getTag());
                    }
                }
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                LogApp.debug("ImTag", "ACTION_DRAG_ENDED " + event.getClipData());
                // A placed mark that was dragged while the frame last reported an exit is removed,
                // which is how dragging a mark off the frame deletes it. Any exception, such as
                // the view having no parent, is ignored.
                try {
                    if (!isFrame && !isNewElement) {
                        View view1 = (View) event.getLocalState();
                        ViewGroup owner = (ViewGroup) view1.getParent();
                        owner.removeView(view1);
                    }
                } catch (Exception ignored) {
                }
                v.invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * Serialises the current side's placed marks as "<note>px;<y>px;<x>px;" with side offsets
     * added. With doNeedLastData, it also appends the stored marks for all sides and the server
     * marks for sides never opened. Without doNeedLastData, returns an empty list when the frame
     * holds only the diagram.
     */
    public ArrayList<String> getData(boolean doNeedLastData) {
        ArrayList<String> imageString = new ArrayList<>();
        LogApp.debug("AccidentDiagramTagData", "LEFT SIZE BEFORE " + arrayListLeft.size());
        if (rlFrame != null) {
            int size = rlFrame.getChildCount();
            LogApp.debug("ImTag", "size " + size);
            // Child 0 is taken to be ivDiagram, which onHelperSelected and the clear button always
            // add first, so the marks are read from index 1.
            if (size > 0) {
                // Clearing the current side's saved list first makes the frame the only source for
                // that side, so deleted marks drop out; getData(true) then adds nothing more from
                // this side's list.
                switch (editText.getText().toString()) {
                    case "Back Side":
                        arrayListBack.clear();
                        break;
                    case "Right Side":
                        arrayListRight.clear();
                        break;
                    case "Front Side":
                        arrayListFront.clear();
                        break;
                    case "Left/Right Head":
                        arrayListHeadProfile.clear();
                        break;
                    case "Front/Back Head":
                        arrayListHeadFacet.clear();
                        break;
                    case "Left Side":
                        arrayListLeft.clear();
                        break;
                }
                // For the right side with a child at X 300 and Y 120, density 2, xLeft 50 and s34p
                // of 68: round((300 - 68 - 50) / 2 + 400) = 491 and round(120 / 2) = 60, which
                // gives "30px;60px;491px;" for note 30.
                for (int i = 1; i < size; i++) {
                    LogApp.debug("AccidentDiagramTagData", "note "
                            + rlFrame.getChildAt(i).getTag(R.id.note) + " getY "
                            + rlFrame.getChildAt(i).getY() + " getX "
                            + rlFrame.getChildAt(i).getX());
                    switch (editText.getText().toString()) {
                        case "Front Side":
                            imageString.add(rlFrame.getChildAt(i).getTag(R.id.note)
                                    + "px;"
                                    + Math.round(rlFrame.getChildAt(i).getY() / density)
                                    + "px;"
                                    + Math.round(
                                    (rlFrame.getChildAt(i).getX()
                                            - context.getResources().getDimension(R.dimen.s34p)
                                            - xLeft) / density + 105.0f) + "px;");
                            break;
                        case "Right Side":
                            imageString.add(rlFrame.getChildAt(i).getTag(R.id.note)
                                    + "px;"
                                    + Math.round(rlFrame.getChildAt(i).getY() / density)
                                    + "px;"
                                    + Math.round(
                                    (rlFrame.getChildAt(i).getX()
                                            - context.getResources().getDimension(R.dimen.s34p)
                                            - xLeft) / density + 400.0f) + "px;"
                            );
                            break;
                        case "Back Side":
                            imageString.add(
                                    rlFrame.getChildAt(i).getTag(R.id.note) + "px;"
                                            + Math.round(rlFrame.getChildAt(i).getY() / density)
                                            + "px;"
                                            + Math.round(
                                            (rlFrame.getChildAt(i).getX()
                                                    - context.getResources().getDimension(R.dimen.s34p)
                                                    - xLeft) / density + 263.0f) + "px;"
                            );
                            break;
                        // The head views add 5 or 10 to y, the same amounts that addData
                        // subtracts.
                        case "Left/Right Head":
                            imageString.add(
                                    rlFrame.getChildAt(i).getTag(R.id.note) + "px;"
                                            + (Math.round(rlFrame.getChildAt(i).getY() / density) + 5)
                                            + "px;"
                                            + Math.round(
                                            (rlFrame.getChildAt(i).getX()
                                                    - context.getResources().getDimension(R.dimen.s34p)
                                                    - xLeft) / density + 530.0f) + "px;"
                            );
                            break;

                        case "Front/Back Head":
                            imageString.add(
                                    rlFrame.getChildAt(i).getTag(R.id.note) + "px;"
                                            + (Math.round(rlFrame.getChildAt(i).getY() / density) + 10)
                                            + "px;"
                                            + Math.round(
                                            (rlFrame.getChildAt(i).getX()
                                                    - context.getResources().getDimension(R.dimen.s34p)
                                                    - xLeft) / density + 670.0f) + "px;"
                            );
                            break;

                        // The left side has no x offset, so its values stay in the lowest range.
                        case "Left Side":
                            imageString.add(
                                    rlFrame.getChildAt(i).getTag(R.id.note) + "px;"
                                            + Math.round(rlFrame.getChildAt(i).getY() / density)
                                            + "px;"
                                            + (Math.round(
                                            (rlFrame.getChildAt(i).getX()
                                                    - context.getResources().getDimension(R.dimen.s34p)
                                                    - xLeft) / density)) + "px;"
                            );
                            break;
                    }
                }

                // The saved lists of all six sides are appended, skipping strings already present,
                // so two marks with the same note and rounded position collapse into one entry.
                if (doNeedLastData) {
                    if (arrayListBack.size() != 0) {
                        for (int i = 0; i < arrayListBack.size(); i++) {
                            if (!imageString.contains(arrayListBack.get(i))) {
                                imageString.add(arrayListBack.get(i));
                            }
                        }
                    }

                    if (arrayListFront.size() != 0) {
                        for (int i = 0; i < arrayListFront.size(); i++) {
                            if (!imageString.contains(arrayListFront.get(i))) {
                                imageString.add(arrayListFront.get(i));
                            }
                        }
                    }
                    if (arrayListLeft.size() != 0) {
                        for (int i = 0; i < arrayListLeft.size(); i++) {
                            if (!imageString.contains(arrayListLeft.get(i))) {
                                imageString.add(arrayListLeft.get(i));
                            }
                        }
                    }
                    if (arrayListRight.size() != 0) {
                        for (int i = 0; i < arrayListRight.size(); i++) {
                            if (!imageString.contains(arrayListRight.get(i))) {
                                imageString.add(arrayListRight.get(i));
                            }
                        }
                    }
                    if (arrayListHeadFacet.size() != 0) {
                        for (int i = 0; i < arrayListHeadFacet.size(); i++) {
                            if (!imageString.contains(arrayListHeadFacet.get(i))) {
                                imageString.add(arrayListHeadFacet.get(i));
                            }
                        }
                    }
                    if (arrayListHeadProfile.size() != 0) {
                        for (int i = 0; i < arrayListHeadProfile.size(); i++) {
                            if (!imageString.contains(arrayListHeadProfile.get(i))) {
                                imageString.add(arrayListHeadProfile.get(i));
                            }
                        }
                    }

                    // Record marks are added only for sides never opened, because an opened side
                    // already contributes through its saved list or the frame; the x range decides
                    // the side.
                    if (!isCleared && editAccidentItem != null && editAccidentItem.accidentList != null && editAccidentItem.accidentList.mark_position != null) {
                        try {
                            String[] markers = editAccidentItem.accidentList.mark_position.split("\\{");
                            // A parse error in any entry jumps to the empty catch and ends the
                            // loop, so record marks after a bad entry are not returned.
                            for (int i = 1; i < markers.length; i++) {
                                LogApp.debug("ImTag", "markers[i] " + markers[i]);
                                JSONObject jsonObj = new JSONObject("{" + markers[i].replace("},", "}"));

                                int x = Integer.parseInt(jsonObj.getString("x_coord"));
                                int y = Integer.parseInt(jsonObj.getString("y_coord"));
                                String cross = jsonObj.getString("icon");
                                String separator = "px;";
                                // Ranges do not overlap, so each server mark matches at most one
                                // side.
                                if (!isLeft && x <= 100) {
                                    // Strips the words box and cross from the icon text before it
                                    // becomes the note field of the returned string.
                                    if (cross.contains("box")) cross = cross.replace("box", "");
                                    if (cross.contains("cross")) cross = cross.replace("cross", "");
                                    imageString.add(
                                            cross + separator + y + separator + x + separator);
                                }
                                if (!isBack && x <= 400 && x >= 263) {
                                    if (cross.contains("box")) cross = cross.replace("box", "");
                                    if (cross.contains("cross")) cross = cross.replace("cross", "");
                                    imageString.add(
                                            cross + separator + y + separator + x + separator);
                                }
                                if (!isRight && x <= 500 && x > 400) {
                                    if (cross.contains("box")) cross = cross.replace("box", "");
                                    if (cross.contains("cross")) cross = cross.replace("cross", "");
                                    imageString.add(
                                            cross + separator + y + separator + x + separator);
                                }
                                if (!isHeadProfile && x <= 670 && x > 530) {
                                    if (cross.contains("box")) cross = cross.replace("box", "");
                                    if (cross.contains("cross")) cross = cross.replace("cross", "");
                                    imageString.add(
                                            cross + separator + y + separator + x + separator);
                                }
                                // Only the front/back head branch adds 10 to y, the same shift
                                // getData applies to live marks on that view.
                                if (!isHeadFacet && x <= 800 && x > 670) {
                                    if (cross.contains("box")) cross = cross.replace("box", "");
                                    if (cross.contains("cross")) cross = cross.replace("cross", "");
                                    imageString.add(
                                            cross + separator + (y + 10) + separator + x + separator);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        LogApp.debug("AccidentDiagramTag", "Left SIZE AFTER " + arrayListLeft.size());
        LogApp.debug("AccidentDiagramTag", "Right SIZE AFTER " + arrayListRight.size());
        LogApp.debug("AccidentDiagramTag", "Back SIZE AFTER " + arrayListBack.size());
        LogApp.debug("AccidentDiagramTag", "Front SIZE AFTER " + arrayListFront.size());
        LogApp.debug("AccidentDiagramTag", "Facet SIZE AFTER " + arrayListHeadFacet.size());
        LogApp.debug("AccidentDiagramTag", "Profile SIZE AFTER " + arrayListHeadProfile.size());


        return imageString;
    }


    /**
     * Returns the checkbox state even when the checkbox was hidden because a parentItem was given.
     */
    public boolean doSendParentsEmail() {
        return checkSendEmail.isChecked();
    }


    /**
     * GONE removes the info cell from the layout as well as hiding it.
     */
    public void onShowHideHelper(boolean show) {
        infocellHelper.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the bottom sheet listing the six sides with this object as the callback; the host
     * activity must be an ActivityNavigateMoxy to supply its fragment manager.
     */
    private void showHelpersPopup() {
        isReady = true;

        BottomHelpersFragment bottomHelpersFragment = BottomHelpersFragment.newInstance(
                sides, this,
                context.getString(R.string.accidents_add_helper_sides));
        bottomHelpersFragment.show(((ActivityNavigateMoxy) context)
                .getSupportFragmentManager(), "BottomHelpersFragment");
    }

    /**
     * The order matters: the outgoing side's marks are saved while the label still names that
     * side, then the label changes, the frame is reset to the new picture, and setBitMap draws the
     * new side's marks after layout.
     */
    @Override
    public void onHelperSelected(Serializable selected,
                                 int position, Bundle extra) {
        // getData(false) clears the outgoing side's list and returns its frame marks; adding them
        // back with a contains check rebuilds that list without duplicates.
        ArrayList<String> marks = getData(false);
        LogApp.debug("AccidentDiagramTag", "marks size " + marks.size());
        LogApp.debug("AccidentDiagramTag", "Current Text " + editText.getText().toString());

        switch (editText.getText().toString()) {
            case "Back Side":
                for (int i = 0; i < marks.size(); i++) {
                    if (!arrayListBack.contains(marks.get(i))) {
                        arrayListBack.add(marks.get(i));
                    }
                }
                break;
            case "Right Side":
                for (int i = 0; i < marks.size(); i++) {
                    if (!arrayListRight.contains(marks.get(i))) {
                        arrayListRight.add(marks.get(i));
                    }
                }
                break;
            case "Front Side":
                for (int i = 0; i < marks.size(); i++) {
                    if (!arrayListFront.contains(marks.get(i))) {
                        arrayListFront.add(marks.get(i));
                    }
                }
                break;
            case "Left/Right Head":
                for (int i = 0; i < marks.size(); i++) {
                    if (!arrayListHeadProfile.contains(marks.get(i))) {
                        arrayListHeadProfile.add(marks.get(i));
                    }
                }
                break;
            case "Front/Back Head":
                for (int i = 0; i < marks.size(); i++) {
                    if (!arrayListHeadFacet.contains(marks.get(i))) {
                        arrayListHeadFacet.add(marks.get(i));
                    }
                }
                break;
            case "Left Side":
                for (int i = 0; i < marks.size(); i++) {
                    if (!arrayListLeft.contains(marks.get(i))) {
                        arrayListLeft.add(marks.get(i));
                    }
                }
                break;
        }

        // Every later branch keys on this new label, including getImageEdit after layout.
        editText.setText(sides.get(position));

        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        // Each case except front sets its side's opened flag, loads the picture, inverts its
        // colours in night mode and leaves ivDiagram as the only child before measuring.
        switch (position) {
            case 0:
                isLeft = true;
                ivDiagram.setImageDrawable(res.getDrawable(R.drawable.torsosm_right));
                // UI_MODE_NIGHT_MASK isolates the night bits of uiMode, so the comparison ignores
                // the other mode flags.
                if (configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ImageUtils.invertColors(ivDiagram);
                }
                rlFrame.removeAllViews();
                rlFrame.addView(ivDiagram);
                // setBitMap follows the frame reset so that its layout listener measures the
                // diagram at its new position.
                setBitMap(100.0f);
                break;
            case 1:
                ivDiagram.setImageDrawable(res.getDrawable(R.drawable.torsosm_front));
                if (configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ImageUtils.invertColors(ivDiagram);
                }
                rlFrame.removeAllViews();
                rlFrame.addView(ivDiagram);
                setBitMap(130.0f);
                break;
            case 2:
                isBack = true;
                ivDiagram.setImageDrawable(res.getDrawable(R.drawable.torsosm_back));
                if (configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ImageUtils.invertColors(ivDiagram);
                }
                rlFrame.removeAllViews();
                rlFrame.addView(ivDiagram);
                setBitMap(130.0f);
                break;
            case 3:
                isRight = true;
                ivDiagram.setImageDrawable(res.getDrawable(R.drawable.torsosm_left));
                if (configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ImageUtils.invertColors(ivDiagram);
                }
                rlFrame.removeAllViews();
                rlFrame.addView(ivDiagram);
                setBitMap(100.0f);
                break;
            case 4:
                isHeadFacet = true;
                ivDiagram.setImageDrawable(res.getDrawable(R.drawable.head_front_back));
                if (configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ImageUtils.invertColors(ivDiagram);
                }
                rlFrame.removeAllViews();
                rlFrame.addView(ivDiagram);
                setBitMap(148.0f);
                break;
            case 5:
                isHeadProfile = true;
                ivDiagram.setImageDrawable(res.getDrawable(R.drawable.head_left_right));
                if (configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ImageUtils.invertColors(ivDiagram);
                }
                rlFrame.removeAllViews();
                rlFrame.addView(ivDiagram);
                setBitMap(144.0f);
                break;
        }
    }

}
