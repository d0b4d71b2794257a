/*
 * Grid layout manager that, when GridSettings has auto-fit on, swaps the requested span count for
 * one whose column width is closest to a reference width. The requested count stays in spanCount,
 * and the computed count goes only to the superclass. The RecyclerView is held weakly from
 * onAttachedToWindow until onDetachedFromWindow, and computeSpanCount reads it there. If the view
 * has no width yet, a one-shot layout listener repeats the computation after layout.
 */
package com.jalderex.harvardreferencestyleguide;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * The requested count; computed counts go to super.setSpanCount and leave it. No initializer:
     * field initializers run after super(), so one would overwrite a value the super constructor
     * set through the overridden setSpanCount.
     */
    protected int spanCount;
    /**
     * Empty before attachment and cleared on detachment, so computeSpanCount falls back to the
     * requested count; the weak reference does not keep the view alive.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);


    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns defaultSpanCount unless a view is attached, measured and auto-fit is on. Only counts
     * from defaultSpanCount upward are tried, so the result is never smaller than it.
     */
    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerRef.get();

        if (recyclerView == null) {
            return defaultSpanCount;
        }

        // A width of 0 means the view is not laid out yet; the listener reruns this after layout,
        // once a width exists.
        if (recyclerView.getWidth() == 0) {
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return defaultSpanCount;
        }

        Context context = recyclerView.getContext();

        if (GridSettings.isAutoFitEnabled(context)) {
            final int maxColumns = 9;
            int recyclerWidth = recyclerView.getWidth();
            int desiredColumnWidth = GridSettings.getReferenceWidth(context);
            
            // Width of one column: the reference width shared among the requested columns, e.g.
            // reference 600 with 2 spans gives 300.
            desiredColumnWidth /= defaultSpanCount;

            // pick the span count whose column width is closest to the desired width
            int bestSpanCount = defaultSpanCount;
            int presentWidthDelta = Integer.MAX_VALUE;
            int bestWidthDelta = presentWidthDelta;
            int currentSpanCount = defaultSpanCount;

            // Tries at most 9 counts and stops once the gap grows. Example: width 1080, target
            // 300, start 2 gives 540 (gap 240), 360 (60), 270 (30), then 216 (84, stop), so the
            // result is 4. An equal gap changes nothing, so ties keep the smaller count.
            for (int i = 0; i < maxColumns; i++) {
                int calculatedItemWidth = recyclerWidth / currentSpanCount;
                presentWidthDelta = Math.abs(calculatedItemWidth - desiredColumnWidth);

                if (presentWidthDelta < bestWidthDelta) {
                    bestWidthDelta = presentWidthDelta;
                    bestSpanCount = currentSpanCount;
                } else if (presentWidthDelta > bestWidthDelta) {
                    break;
                }

                currentSpanCount++;
            }

            return bestSpanCount;
        }

        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerRef = new WeakReference<>(view);
        // super.setSpanCount applies the computed count but leaves the requested value in
        // spanCount, ready for later recomputations.
        super.setSpanCount(this.computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerRef = new WeakReference<>(null);
    }

    /**
     * Each request, including the one made by the superclass constructor, becomes the base that
     * later auto-fit runs start from.
     */
    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater
            implements ViewTreeObserver
            .OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself first so it runs only once; before Jelly Bean the removal method has
            // the older name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // computeSpanCount reads the weak reference, not the stored view, so after detachment
            // this yields the requested count.
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(
                    ColumnGridLayoutManager.this.spanCount));
        }
    }

}
