/*
 * Builds a full-width popup with OK and cancel actions that is shown at the bottom of the window.
 * Cancel only closes it. OK closes it and then starts CommitOrderActivity from the context given
 * to the constructor. Callers create the popup and call showPopWindow with any view in the target
 * window.
 */
package cn.jalrenia.spods.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.CommitOrderActivity;

import java.util.List;

public class SelectWindow extends PopupWindow {
    private Context mContext;

    public SelectWindow(Context context, List<String> list) {
        super();
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_address, null);
        final TextView tvOk = view.findViewById(R.id.tv_ok);
        View tvCancel = view.findViewById(R.id.tv_cancel);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setAnimationStyle(R.style.MenuAnimationFade);
        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check stops a second quick tap after dismissal from starting the
                // activity again.
                if (isShowing()) {
                    dismiss();
                    mContext.startActivity(new Intent(mContext, CommitOrderActivity.class));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });


    }

    /**
     * Anchors the popup to the bottom of the window that holds the given view, with no offset.
     */
    public void showPopWindow(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


}
