/*
 * ButterKnife view binder for UserPolicyActivity. bind looks up three required views in source,
 * casts them into the target's fields and attaches a debouncing click listener to the back layout
 * that forwards to target.onClick. unbind sets those fields back to null.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class UserPolicyActivity$$ViewBinder<T extends cn.jalrenia.spods.activity.UserPolicyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent; the description string is used in that error
    // message.
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'onClick'");
    target.mLayoutBack = finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    // DebouncingOnClickListener ignores clicks that arrive while a previous click is still being
    // handled, so quick repeated taps call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mWebView = null;
  }
}
