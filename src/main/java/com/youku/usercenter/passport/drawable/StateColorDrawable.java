/*
 * StateListDrawable that pairs each added state with an optional ColorFilter and applies that
 * filter whenever the state's drawable is selected. Filters are keyed by the order in which states
 * were added, which is the child index StateListDrawable passes to selectDrawable.
 */
package com.youku.usercenter.passport.drawable;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

public class StateColorDrawable extends StateListDrawable {
    private SparseArray<ColorFilter> stateFilters;
    /**
     * -1 means that no state is selected.
     */
    private int selectedIndex = -1;
    private int stateCount = 0;

    public StateColorDrawable() {
        this.stateFilters = new SparseArray<ColorFilter>();
    }

    private ColorFilter getFilterForState(int stateId) {
        ColorFilter filter = null;
        if (this.stateFilters != null) {
            filter = this.stateFilters.get(stateId);
        }
        return filter;
    }

    public void addStateWithFilter(int[] stateSet, Drawable drawable, ColorFilter filter) {
        // The count is read before addState raises it, so the first state gets key 0, the second
        // key 1, and so on.
        int cnt = this.stateCount;
        addState(stateSet, drawable);
        this.stateFilters.put(cnt, filter);
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        super.addState(stateSet, drawable);
        this.stateCount++;
    }

    @Override
    public boolean selectDrawable(int index) {
        // The new filter is set before the switch; for example, moving from state 0 to state 1
        // applies filter 1 first.
        if (this.selectedIndex != index) {
            setColorFilter(getFilterForState(index));
        }
        boolean changed = super.selectDrawable(index);
        // When there is no current drawable, for example after index -1, the selection is reset
        // and the filter is cleared.
        if (getCurrent() == null) {
            this.selectedIndex = -1;
            setColorFilter(null);
        } else {
            if (!changed) {
                index = this.selectedIndex;
            }
            this.selectedIndex = index;
            // Selection failed: restore the filter of the previously selected state
            if (!changed) {
                setColorFilter(getFilterForState(this.selectedIndex));
            }
        }
        return changed;
    }
}
