/*
 * Connects the views of NewSalesActivity's layout to its fields and click handler. bind looks up
 * each id in the source, casts the view to the field's widget type and stores it on the target.
 * The back bar, both quantity buttons and the package selector also get a debouncing listener that
 * forwards to target.onClick. unbind clears every field bind set, so it pairs with an earlier bind
 * on the same target.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class NewSalesActivity$$ViewBinder<T extends NewSalesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description if the layout lacks the id, so
    // every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'onClick'");
    target.mLayoutBack = (LinearLayout) finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    // DebouncingOnClickListener collapses rapid repeated taps into one, so a quick double tap
    // cannot step the quantity twice or start two package requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = (TextView) finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.iv_less, "field 'mIvLess' and method 'onClick'");
    target.mIvLess = (ImageView) finder.castView(view, R.id.iv_less, "field 'mIvLess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add, "field 'mIvAdd' and method 'onClick'");
    target.mIvAdd = (ImageView) finder.castView(view, R.id.iv_add, "field 'mIvAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_discount_num, "field 'mEtDiscountNum'");
    target.mEtDiscountNum = (EditText) finder.castView(view, R.id.et_discount_num, "field 'mEtDiscountNum'");
    view = finder.findRequiredView(source, R.id.tv_select_package, "field 'mTvSelectPackage' and method 'onClick'");
    target.mTvSelectPackage = (TextView) finder.castView(view, R.id.tv_select_package, "field 'mTvSelectPackage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_num_package, "field 'mTvNumPackage'");
    target.mTvNumPackage = (TextView) finder.castView(view, R.id.tv_num_package, "field 'mTvNumPackage'");
    // mRootView gets no listener; NewSalesActivity uses it only as the anchor view passed to the
    // package popup.
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = (LinearLayout) finder.castView(view, R.id.root_view, "field 'mRootView'");
  }

  /**
   * Nulls the eight fields bind assigned; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mIvLess = null;
    target.mIvAdd = null;
    target.mEtDiscountNum = null;
    target.mTvSelectPackage = null;
    target.mTvNumPackage = null;
    target.mRootView = null;
  }
}
