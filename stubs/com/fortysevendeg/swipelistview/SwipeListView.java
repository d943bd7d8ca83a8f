// Small stand-in for the unserved com.fortysevendeg.swipelistview library, written from this app's callers:
// a ListView whose rows swipe open. Each row is a ViewGroup whose first child is the back view and whose
// last child, drawn on top, is the front view; swiping a row to the left slides its front view aside
// (leaving offsetLeft pixels of it on screen) and uncovers the back view.
package com.fortysevendeg.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeListView extends ListView {

    /** The only action of this stand-in: the swipe reveals the back view. */
    public static final int SWIPE_ACTION_REVEAL = 0;

    private static final long ANIMATION_TIME = 200;

    private BaseSwipeListViewListener listener;
    private float offsetLeft;
    /** Adapter positions of the rows that are open. */
    private final Set<Integer> opened = new HashSet<>();
    /** Front views whose slide is running; layout leaves them alone. */
    private final Set<View> animating = new HashSet<>();
    private final int touchSlop;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View downRow;
    private boolean swiping;
    private float startTranslation;

    private ListAdapter observedAdapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            opened.clear();
            if (listener != null) {
                listener.onListChanged();
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final OnClickListener frontClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (position != INVALID_POSITION) {
                if (listener != null) {
                    listener.onClickFrontView(position);
                }
                View row = getChildAt(position - getFirstVisiblePosition());
                performItemClick(row, position, getItemIdAtPosition(position));
            }
        }
    };

    private final OnClickListener backClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (position != INVALID_POSITION && listener != null) {
                listener.onClickBackView(position);
            }
        }
    };

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * The swipe attributes in attrs are never read here, unlike the library, which reads the swipe
     * mode, offsets, animation time and the front and back view ids from XML. Only setOffsetLeft
     * and the listener configure this stub.
     */
    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
        listener = swipeListViewListener;
    }

    /** Pixels of an open row's front view that stay on screen, at the left. */
    public void setOffsetLeft(float pOffsetLeft) {
        offsetLeft = pOffsetLeft;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        opened.clear();
        super.setAdapter(adapter);
    }

    /** Slides the row at position back closed. */
    public void closeAnimate(int position) {
        boolean wasOpen = opened.remove(position);
        View row = getChildAt(position - getFirstVisiblePosition());
        View front = row != null ? frontOf(row) : null;
        if (front != null) {
            slide(front, 0);
        }
        if (wasOpen && listener != null) {
            listener.onClosed(position, true);
        }
    }

    /** Closes every open row. */
    public void closeOpenedItems() {
        List<Integer> positions = new ArrayList<>(opened);
        for (int position : positions) {
            closeAnimate(position);
        }
    }

    private void openAnimate(int position) {
        opened.add(position);
        View row = getChildAt(position - getFirstVisiblePosition());
        View front = row != null ? frontOf(row) : null;
        if (front != null) {
            slide(front, openTranslation());
        }
        if (listener != null) {
            listener.onOpened(position, false);
        }
    }

    private float openTranslation() {
        return Math.min(0, -(getWidth() - offsetLeft));
    }

    private void slide(final View front, float translation) {
        animating.add(front);
        front.animate().translationX(translation).setDuration(ANIMATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating.remove(front);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating.remove(front);
                    }
                });
    }

    /**
     * The front view is the row's last child and the back view its first. The library instead
     * finds the front and back views by the ids named in its XML attributes. A row with fewer than
     * two children gets null here, so it cannot be swiped and gets no click listeners.
     */
    private static View frontOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    private static View backOf(View row) {
        return frontOf(row) != null ? ((ViewGroup) row).getChildAt(0) : null;
    }

    /**
     * Rows are recycled: each laid-out row gets the click listeners and the front position of the
     * row it now shows.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View front = frontOf(row);
            if (front == null) {
                continue;
            }
            front.setOnClickListener(frontClick);
            backOf(row).setOnClickListener(backClick);
            if (!animating.contains(front) && !(swiping && row == downRow)) {
                front.setTranslationX(opened.contains(first + i) ? openTranslation() : 0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipeIfNeeded(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startSwipeIfNeeded(ev);
        }
        if (swiping) {
            View front = frontOf(downRow);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    float x = startTranslation + ev.getX() - downX;
                    x = Math.max(openTranslation(), Math.min(0, x));
                    front.setTranslationX(x);
                    if (listener != null) {
                        listener.onMove(downPosition, x);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    swiping = false;
                    if (front.getTranslationX() < openTranslation() / 2) {
                        openAnimate(downPosition);
                    } else {
                        closeAnimate(downPosition);
                    }
                    break;
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        downPosition = pointToPosition((int) downX, (int) downY);
        downRow = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
    }

    private boolean startSwipeIfNeeded(MotionEvent ev) {
        if (downRow == null || frontOf(downRow) == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        swiping = true;
        View front = frontOf(downRow);
        front.animate().cancel();
        startTranslation = front.getTranslationX();
        if (listener != null) {
            if (opened.contains(downPosition)) {
                listener.onStartClose(downPosition, dx > 0);
            } else {
                listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, dx > 0);
            }
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The list's own tap and scroll handling is cancelled: the gesture is the swipe's.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
