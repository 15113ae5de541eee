package com.zalnelia.game.Util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a grid by the given pixels; the grid's outer edges get the space too only
 * when includeEdge is set.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;

    public MarginDecoration(int horizontal, int vertical, boolean includeEdge) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout manager must be a GridLayoutManager.
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // Only left and top are set. With 3 spans, positions 0, 3 and 6 get no left space and
        // positions 0 to 2 no top space, unless includeEdge is set.
        outRect.left = includeEdge || position % span > 0 ? horizontal : 0;
        outRect.top = includeEdge || position >= span ? vertical : 0;
    }
}
