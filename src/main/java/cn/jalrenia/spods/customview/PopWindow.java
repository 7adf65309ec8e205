/*
 * A PopupWindow whose content is inflated from a layout id the caller passes, sized to wrap that
 * content, and shown below an anchor view. showPopupWindow toggles it open or closed.
 */
package cn.jalrenia.spods.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹出窗口，布局由调用者传入
 */
public class PopWindow extends PopupWindow {
    /**
     * This is public so the caller can find and wire up the views inside the inflated layout.
     */
    public View conentView;

    public PopWindow(Activity context, int layoutRes) {
        conentView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key events, so the back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 透明背景，点击外部可消失
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showPopupWindow(View parent) {
        // This is a toggle: calling it again while the popup is showing dismisses it instead of
        // reopening it.
        if (!isShowing()) {
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }
}
