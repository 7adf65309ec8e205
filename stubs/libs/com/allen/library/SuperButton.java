// Stand-in for SuperTextView's SuperButton (com.allen.library), which no registry serves:
// the app only declares it in layouts (tv_login, btn_next) and enables/disables it, so a plain button is enough.
package com.allen.library;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class SuperButton extends AppCompatButton {

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
