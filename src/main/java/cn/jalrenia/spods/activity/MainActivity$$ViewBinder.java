/*
 * Connects MainActivity's four layout fields to their views in the source, and unbind nulls them
 * again. findRequiredView fails with the quoted field description when an id is absent. castView
 * assigns each found view to its LinearLayout field.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.jalrenia.spods.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_home, "field 'mLayoutHome'");
    target.mLayoutHome = finder.castView(view, R.id.layout_home, "field 'mLayoutHome'");
    view = finder.findRequiredView(source, R.id.layout_sale, "field 'mLayoutSale'");
    target.mLayoutSale = finder.castView(view, R.id.layout_sale, "field 'mLayoutSale'");
    view = finder.findRequiredView(source, R.id.layout_buyer, "field 'mLayoutBuyer'");
    target.mLayoutBuyer = finder.castView(view, R.id.layout_buyer, "field 'mLayoutBuyer'");
    view = finder.findRequiredView(source, R.id.layout_mine, "field 'mLayoutMine'");
    target.mLayoutMine = finder.castView(view, R.id.layout_mine, "field 'mLayoutMine'");
  }

  /**
   * Nulls all four fields. Nothing else was attached in bind, so nothing more needs undoing.
   */
  @Override public void unbind(T target) {
    target.mLayoutHome = null;
    target.mLayoutSale = null;
    target.mLayoutBuyer = null;
    target.mLayoutMine = null;
  }
}
