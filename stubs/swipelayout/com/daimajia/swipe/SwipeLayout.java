// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry here serves.
// A FrameLayout whose last child that is not a drag view is the surface; dragging the surface
// sideways reveals the bottom view registered for that edge (addDrag). Released past half of the
// bottom view's width it snaps open (listeners get onOpen), otherwise it snaps closed.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /** How the bottom view appears: PullOut slides it in beside the surface. */
    public enum ShowMode {
        /**
         * Only PullOut exists in this stub; the library also offers LayDown, where the bottom view
         * stays in place under the surface.
         */
        PullOut
    }

    /** The edge a bottom view sits on. */
    public enum DragEdge {
        /**
         * Only Left and Right exist in this stub; the library also has Top and Bottom edges.
         */
        Left,
        Right
    }

    public interface SwipeListener {
        /**
         * The library's listener also has onStartOpen, onStartClose, onClose, onUpdate and
         * onHandRelease; this stub has only onOpen and calls it once for each change from closed
         * to open.
         */
        void onOpen(SwipeLayout layout);
    }

    private static final int ANIMATION_MS = 200;

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;

    private ShowMode showMode = ShowMode.PullOut;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    /** Current horizontal offset of the surface: > 0 reveals the left view, < 0 the right one. */
    private float offset;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffset();
    }

    /** Registers the bottom view shown when the surface is dragged away from this edge. */
    public void addDrag(DragEdge edge, View child) {
        if (child == null) {
            return;
        }
        dragViews.put(edge, child);
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /** Slides the surface back and hides the bottom views. */
    public void close() {
        animateTo(0f);
    }

    private View getSurfaceView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!dragViews.containsValue(child)) {
                return child;
            }
        }
        return null;
    }

    private float openDistance(DragEdge edge) {
        View view = dragViews.get(edge);
        return view == null ? 0f : view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View leftView = dragViews.get(DragEdge.Left);
        View rightView = dragViews.get(DragEdge.Right);
        int width = right - left;
        // Bottom views sit on their edges, sized by their own width, behind the surface.
        if (leftView != null) {
            leftView.layout(0, 0, leftView.getMeasuredWidth(), bottom - top);
        }
        if (rightView != null) {
            rightView.layout(width - rightView.getMeasuredWidth(), 0, width, bottom - top);
        }
        applyOffset();
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        View leftView = dragViews.get(DragEdge.Left);
        View rightView = dragViews.get(DragEdge.Right);
        if (leftView != null) {
            leftView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            // PullOut: the bottom view travels in with the surface's edge.
            leftView.setTranslationX(showMode == ShowMode.PullOut ? offset - leftView.getWidth() : 0f);
        }
        if (rightView != null) {
            rightView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            rightView.setTranslationX(showMode == ShowMode.PullOut ? offset + rightView.getWidth() : 0f);
        }
    }

    private float clampOffset(float value) {
        float max = openDistance(DragEdge.Left);
        float min = -openDistance(DragEdge.Right);
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    offset = clampOffset(startOffset + dx);
                    applyOffset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A release opens the layout only when the offset is past half the bottom
                    // view's width, and fling speed is ignored, unlike the library, which decides
                    // through ViewDragHelper using the release velocity.
                    if (offset > 0 && offset > openDistance(DragEdge.Left) / 2) {
                        animateTo(openDistance(DragEdge.Left));
                    } else if (offset < 0 && -offset > openDistance(DragEdge.Right) / 2) {
                        animateTo(-openDistance(DragEdge.Right));
                    } else {
                        animateTo(0f);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void animateTo(final float target) {
        View surface = getSurfaceView();
        final boolean willOpen = target != 0f;
        if (surface == null || !isLaidOut()) {
            offset = target;
            applyOffset();
            notifyState(willOpen);
            return;
        }
        final float from = offset;
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> {
            offset = from + (target - from) * (float) animation.getAnimatedValue();
            applyOffset();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                offset = target;
                applyOffset();
                notifyState(willOpen);
            }
        });
        animator.start();
    }

    private void notifyState(boolean nowOpen) {
        boolean opened = nowOpen && !open;
        open = nowOpen;
        if (opened) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onOpen(this);
            }
        }
    }
}
