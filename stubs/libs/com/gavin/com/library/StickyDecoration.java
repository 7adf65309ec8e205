// Stand-in for StickyDecoration (com.gavin.com.library), which no registry serves: a RecyclerView decoration that
// draws each group's name in a header above the group's first row (the top group's header sticks to the top and is
// pushed up by the next one) and a divider above the other rows, with the colours and sizes set on the Builder.
// The first headerCount rows are not grouped.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gavin.com.library.listener.GroupListener;

public class StickyDecoration extends RecyclerView.ItemDecoration {
    private GroupListener groupListener;
    private int groupHeight;
    private int divideHeight;
    private int textSideMargin;
    private int headerCount;
    private Paint groupPaint = new Paint();
    private Paint dividePaint = new Paint();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(GroupListener groupListener) {
        this.groupListener = groupListener;
    }

    private String getGroupName(int position) {
        int index = position - headerCount;
        return index < 0 ? null : groupListener.getGroupName(index);
    }

    private boolean isFirstInGroup(int position) {
        return position == headerCount || !TextUtils.equals(getGroupName(position), getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || getGroupName(position) == null) {
            return;
        }
        outRect.top = isFirstInGroup(position) ? groupHeight : divideHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = position == RecyclerView.NO_POSITION ? null : getGroupName(position);
            if (name == null) {
                continue;
            }
            if (i == 0) {
                // 吸顶：顶部组的头固定在顶部，被下一组的头顶上去
                int bottom = Math.max(parent.getPaddingTop() + groupHeight, child.getTop());
                if (!TextUtils.equals(name, getGroupName(position + 1)) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                drawGroup(c, name, left, right, bottom);
            } else if (isFirstInGroup(position)) {
                drawGroup(c, name, left, right, child.getTop());
            } else {
                c.drawRect(left, child.getTop() - divideHeight, right, child.getTop(), dividePaint);
            }
        }
    }

    private void drawGroup(Canvas c, String name, int left, int right, int bottom) {
        c.drawRect(left, bottom - groupHeight, right, bottom, groupPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = bottom - groupHeight / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(name, left + textSideMargin, baseline, textPaint);
    }

    public static class Builder {
        private StickyDecoration decoration;

        private Builder(GroupListener groupListener) {
            decoration = new StickyDecoration(groupListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int color) {
            decoration.groupPaint.setColor(color);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            decoration.dividePaint.setColor(color);
            return this;
        }

        public Builder setDivideHeight(int height) {
            decoration.divideHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int size) {
            decoration.textPaint.setTextSize(size);
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.textSideMargin = margin;
            return this;
        }

        public Builder setHeaderCount(int headerCount) {
            decoration.headerCount = headerCount;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
