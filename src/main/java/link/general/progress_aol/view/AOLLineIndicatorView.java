package link.general.progress_aol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A thin line split into one segment per outcome type (or tab) of every structure. A segment is
 * drawn in its colour when the next step touches that type, and faded when it does not.
 */
public class AOLLineIndicatorView extends View {
    /**
     * Keys of the types switched on in the current pass.
     */
    public List<String> types = new ArrayList<>();
    public boolean isDataSet = false;

    private final Map<Long, Segment> segments = new TreeMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static class Segment {
        boolean active;
        int color;
    }

    public AOLLineIndicatorView(Context context) {
        super(context);
    }

    public AOLLineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AOLLineIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Segment segment(int position, int structure) {
        long key = ((long) structure << 32) | position;
        Segment segment = segments.get(key);
        if (segment == null) {
            segment = new Segment();
            segments.put(key, segment);
        }
        return segment;
    }

    private static int parse(String color) {
        try {
            return color != null ? Color.parseColor(color) : Color.GRAY;
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    /**
     * Resets the segment at position of the given structure to inactive, in the given colour.
     */
    public void turnOffAllInactive(int position, String color, int structure) {
        Segment segment = segment(position, structure);
        segment.active = false;
        segment.color = parse(color);
        invalidate();
    }

    public void changeStateOfIndicator(int position, boolean active, String color, String key, int structure) {
        Segment segment = segment(position, structure);
        segment.active = active;
        segment.color = parse(color);
        if (active && !types.contains(key)) {
            types.add(key);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = segments.size();
        if (count == 0) {
            return;
        }
        float width = (float) getWidth() / count;
        int i = 0;
        for (Segment segment : segments.values()) {
            paint.setColor(segment.color);
            paint.setAlpha(segment.active ? 255 : 60);
            canvas.drawRect(i * width, 0, (i + 1) * width, getHeight(), paint);
            i++;
        }
    }
}
