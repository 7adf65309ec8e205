/*
 * Binds the user guide screen's back layout and title to fields of UserGuideActivity. The back
 * layout also gets a debouncing listener that forwards to `target.onClick`. Both lookups are
 * required, so a missing id makes `bind` fail. `unbind` nulls both fields again.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class UserGuideActivity$$ViewBinder<T extends cn.jalrenia.spods.activity.UserGuideActivity>
        implements ButterKnife.ViewBinder<T> {
    public UserGuideActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.layoutBack, "field \'mLayoutBack\' and method \'onClick\'");
        target.mLayoutBack = (LinearLayout)finder.castView(view, R.id.layoutBack, "field \'mLayoutBack\'");
        // Debouncing drops a second tap that arrives while the first is still pending, so `finish`
        // is not triggered twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.textTitle, "field \'mTextTitle\'"), R.id.textTitle, "field \'mTextTitle\'");
    }

    @Override
    public void unbind(T target) {
        target.mLayoutBack = null;
        target.mTextTitle = null;
    }
}
