/*
 * Binds the buyer screen's views from a layout to the fields of a BuyerFragment and wires the
 * new-buyer control to the fragment's click handler. bind looks up each id in the given source,
 * casts it to the field's type and assigns it. unbind then clears the same six fields, so the two
 * methods must stay in step.
 */
package cn.jalrenia.spods.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class BuyerFragment$$ViewBinder<T extends BuyerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails here instead of leaving
    // a null field; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack'");
    target.mLayoutBack = finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.tv_num, "field 'mTvNum'");
    // The same view is both stored and given a debouncing listener, which drops rapid repeat taps
    // before forwarding to onClick(View).
    view = finder.findRequiredView(source, R.id.tv_new, "field 'mTvNew' and method 'onClick'");
    target.mTvNew = finder.castView(view, R.id.tv_new, "field 'mTvNew'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  /**
   * Nulling the fields releases the views after the fragment's view is destroyed, which is why
   * code elsewhere checks them for null.
   */
  @Override public void unbind(T target) {
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mTvNum = null;
    target.mTvNew = null;
    target.mRecyclerView = null;
    target.mTvTitle = null;
  }
}
