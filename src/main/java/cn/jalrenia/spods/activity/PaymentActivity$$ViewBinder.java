/*
 * Connects PaymentActivity's layout views to its fields: each id is looked up in the source, cast
 * to the field's type and stored on the target. The back bar and confirm button get debouncing
 * listeners that call target.onClick, and unbind clears all seven fields.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'onClick'");
    target.mLayoutBack = (LinearLayout) finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = (TextView) finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    // The QR image view gets no listener; PaymentActivity only loads an image into it.
    view = finder.findRequiredView(source, R.id.iv_payment_qr, "field 'mIvPaymentQr'");
    target.mIvPaymentQr = (ImageView) finder.castView(view, R.id.iv_payment_qr, "field 'mIvPaymentQr'");
    // Debouncing the confirm button keeps a quick double tap from opening the sales detail screen
    // twice.
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onClick'");
    target.mTvSure = (TextView) finder.castView(view, R.id.tv_sure, "field 'mTvSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three label fields are filled from intent extras in PaymentActivity.initData; a missing
    // id here fails the bind with this description.
    view = finder.findRequiredView(source, R.id.tv_pay_type, "field 'mTvPayType'");
    target.mTvPayType = (TextView) finder.castView(view, R.id.tv_pay_type, "field 'mTvPayType'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = (TextView) finder.castView(view, R.id.tv_price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.tv_pkg_num, "field 'mTvPkgNum'");
    target.mTvPkgNum = (TextView) finder.castView(view, R.id.tv_pkg_num, "field 'mTvPkgNum'");
  }

  /**
   * Nulls each field bind set, leaving the listeners on the views.
   */
  @Override public void unbind(T target) {
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mIvPaymentQr = null;
    target.mTvSure = null;
    target.mTvPayType = null;
    target.mTvPrice = null;
    target.mTvPkgNum = null;
  }
}
