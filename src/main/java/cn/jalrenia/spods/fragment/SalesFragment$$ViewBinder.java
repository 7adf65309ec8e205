/*
 * Wires a SalesFragment's views for ButterKnife. bind looks up each declared view by its layout id
 * in the source, casts it to the field's type and stores it on the target, and unbind clears those
 * same fields. Only tv_new gets a click listener, and that listener forwards to the fragment's
 * onClick(View).
 */
package cn.jalrenia.spods.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class SalesFragment$$ViewBinder<T extends SalesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted field description when the id is absent from the
    // inflated layout, so every one of these ids must exist there.
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack'");
    target.mLayoutBack = finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.tv_repository_num, "field 'mTvRepositoryNum'");
    target.mTvRepositoryNum = finder.castView(view, R.id.tv_repository_num, "field 'mTvRepositoryNum'");
    view = finder.findRequiredView(source, R.id.tv_sold_num, "field 'mTvSoldNum'");
    target.mTvSoldNum = finder.castView(view, R.id.tv_sold_num, "field 'mTvSoldNum'");
    view = finder.findRequiredView(source, R.id.tv_new, "field 'mTvNew' and method 'onClick'");
    target.mTvNew = finder.castView(view, R.id.tv_new, "field 'mTvNew'");
    // The debouncing listener drops rapid repeat clicks before handing the click on to the
    // fragment, whose onClick switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mTvRepositoryNum = null;
    target.mTvSoldNum = null;
    target.mTvNew = null;
    target.mRecyclerView = null;
  }
}
