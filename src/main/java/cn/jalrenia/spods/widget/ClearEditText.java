/*
 * EditText that shows a clear icon at its right edge while it is focused and non-empty, and
 * empties the text when that icon is tapped. Focus changes and text changes both call
 * updateClearIcon, which swaps only the right compound drawable and keeps the other three.
 */
package cn.jalrenia.spods.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jalrenia.spods.R;

/**
 * 有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    /**
     * Only the XML-attribute constructor exists, so the view is created from a layout or with an
     * attribute set passed in.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // here or the icon has zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会回调，此时图标还未加载
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only while the icon is shown and when x falls between the icon's left edge
        // and the right padding. For example, width 600, paddingRight 20 and a 48px icon with no
        // drawable padding give totalPaddingRight 68, so the zone is x strictly between 532 and
        // 580.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Clearing the text fires onTextChanged, which hides the icon again.
            setText("");
        }
        // The event still goes to super, so normal focus and cursor handling run.
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = isFocused() && length() > 0 ? mClearDrawable : null;
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }
}
