// Stand-in for Android-PickerView 3.x's BasePickerView (com.bigkoo.pickerview.view), which no registry serves:
// the dialog holder behind OptionsPickerView; the app calls show(), isShowing() and dismiss().
package com.bigkoo.pickerview.view;

import android.app.Dialog;

public class BasePickerView {
    protected Dialog dialog;

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
