/*
 * When the adapter reports a change, a flag is set and a layout is requested; the next onMeasure
 * rebuilds every child from the adapter and measures them at their natural width. onLayout then
 * places them left to right and records the total content width. Scrolling moves the view's own
 * scroll offset, which scrollTo keeps between 0 and content width minus view width.
 */
package com.ralviria.photo_editor.Editor.Views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * One row holding a view for every adapter item side by side. A finger drag scrolls it and a tap
 * reports the item to the OnItemClickListener. The lists it shows are short, so every item is kept
 * as a child.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and by setAdapter and cleared by fillChildren, so children are rebuilt
     * once per change, at the next measure.
     */
    private boolean dataChanged;
    /**
     * Width of all children plus left and right padding, taken from the last onLayout; it is 0
     * before the first layout.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled the same way as a changed one.
            onChanged();
        }
    };

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The child's index equals its adapter position, because fillChildren adds exactly one
            // child per item, in order.
            int position = indexOfChild(v);
            performItemClick(v, position, adapter.getItemId(position));
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector follow the gesture, so later scrolls
                // and taps are reported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old x minus the new x, so when the finger moves from 200 to 150
                // the offset grows by 50 and the content follows the finger left.
                scrollBy((int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Event x is relative to the view while child bounds are in content coordinates;
                // with scrollX 300, a tap at 40 hits content x 340.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        child.performClick();
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // The old adapter is unregistered so its later changes no longer trigger rebuilds.
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scrollTo(0, 0);
        // The observer is called directly so the row is marked for rebuild even when the new
        // adapter is null, which leaves it with no children.
        dataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Asks the adapter for every item again, handing back the old view at the same position.
     */
    private void fillChildren() {
        // Old children are collected before removal so each position gets back its previous view
        // for reuse; views beyond the new count are dropped.
        ArrayList<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Children without params get wrap-content width and fill the row's height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Every child gets the same listener, replacing any click listener the adapter set.
            child.setOnClickListener(itemClickListener);
            // addViewInLayout adds the child without requesting another layout, which matters
            // because this runs inside onMeasure.
            addViewInLayout(child, -1, params, true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fillChildren();
        }
        int padding = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        // An UNSPECIFIED width lets each child take its natural width, so the row can be wider
        // than the view.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unbounded, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, padding, params.height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Width comes from the parent's spec. Height is the tallest child plus padding, limited by
        // the spec: children 80 tall with 8 px padding top and bottom under AT_MOST 120 give 96.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight + padding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, three children 100 px wide with 10 px padding on each side end with x at
        // 310, so contentWidth is 320.
        contentWidth = x + getPaddingRight();
        // Clamps again because the content width may have shrunk, for example after items were
        // removed.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // With content 320 wide in a view 200 wide, scrollTo(500) lands at 120. When the content
        // is narrower than the view, the upper bound is negative and the offset stays 0. Vertical
        // scrolling is always 0.
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    // The items take no touches of their own: a drag scrolls the row, a tap clicks the item.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every event, so children never receive touches directly and the
        // whole gesture stays with this view.
        gestureDetector.onTouchEvent(ev);
        return true;
    }
}
