/*
 * Binds the recycler_view view into HomeFirstFragment's mRecyclerView field, and clears that field
 * again on unbind.
 */
package cn.jalrenia.spods.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.jalrenia.spods.R;

public class HomeFirstFragment$$ViewBinder<T extends HomeFirstFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes recycler_view mandatory in the layout, and castView then checks that
    // it is a RecyclerView.
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
