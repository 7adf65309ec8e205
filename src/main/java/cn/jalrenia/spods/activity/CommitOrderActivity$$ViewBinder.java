/*
 * Wires the views of a CommitOrderActivity layout into the activity's fields and routes clicks
 * back to it. bind looks up each view by id under the given source and casts it to the field's
 * type before assigning it to the target. Six of those views also get a debounced click listener,
 * and every listener forwards to the same target.onClick method. unbind clears the same fields
 * again, so it should run once the views are no longer in use.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

/**
 * The generic bound lets one binder serve CommitOrderActivity and any subclass of it, since all it
 * needs are the fields and onClick it declares.
 */
public class CommitOrderActivity$$ViewBinder<T extends CommitOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * With ButterKnife, findRequiredView fails with an exception when the id is absent from the
   * source's hierarchy, so a layout lacking any of these ids breaks binding outright. The quoted
   * description appears in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds a looked-up view only where the same view needs both a field assignment and a click
    // listener; plain fields are looked up and cast inline.
    View view;
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'onClick'");
    target.mLayoutBack = finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    // The debouncing listener drops clicks that arrive before the previous click has been handled,
    // so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener passes the clicked view itself, so onClick must tell the six sources
        // apart by view id.
        target.onClick(p0);
      }
    });
    // castView casts to the type of the field being assigned, so the layout element's class must
    // match the field's declared type or binding fails here.
    target.mTextTitle = finder.castView(finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'"), R.id.textTitle, "field 'mTextTitle'");
    target.mTvSelectTotal = finder.castView(finder.findRequiredView(source, R.id.tv_select_total, "field 'mTvSelectTotal'"), R.id.tv_select_total, "field 'mTvSelectTotal'");
    target.mTvToBuyer = finder.castView(finder.findRequiredView(source, R.id.tv_to_buyer, "field 'mTvToBuyer'"), R.id.tv_to_buyer, "field 'mTvToBuyer'");
    target.mTvBuyerName = finder.castView(finder.findRequiredView(source, R.id.tv_buyer_name, "field 'mTvBuyerName'"), R.id.tv_buyer_name, "field 'mTvBuyerName'");
    target.mUserInfo = finder.castView(finder.findRequiredView(source, R.id.user_info, "field 'mUserInfo'"), R.id.user_info, "field 'mUserInfo'");
    target.mTvRestTotal = finder.castView(finder.findRequiredView(source, R.id.tv_rest_total, "field 'mTvRestTotal'"), R.id.tv_rest_total, "field 'mTvRestTotal'");
    target.mTvRestPackage = finder.castView(finder.findRequiredView(source, R.id.tv_rest_package, "field 'mTvRestPackage'"), R.id.tv_rest_package, "field 'mTvRestPackage'");
    target.mTvRestToBuyer = finder.castView(finder.findRequiredView(source, R.id.tv_rest_to_buyer, "field 'mTvRestToBuyer'"), R.id.tv_rest_to_buyer, "field 'mTvRestToBuyer'");
    target.mTvRestBuyerName = finder.castView(finder.findRequiredView(source, R.id.tv_rest_buyer_name, "field 'mTvRestBuyerName'"), R.id.tv_rest_buyer_name, "field 'mTvRestBuyerName'");
    target.mTvRestParcelPrice = finder.castView(finder.findRequiredView(source, R.id.tv_rest_parcel_price, "field 'mTvRestParcelPrice'"), R.id.tv_rest_parcel_price, "field 'mTvRestParcelPrice'");
    target.mRestUserInfo = finder.castView(finder.findRequiredView(source, R.id.rest_user_info, "field 'mRestUserInfo'"), R.id.rest_user_info, "field 'mRestUserInfo'");
    target.mTvOriginalPrice = finder.castView(finder.findRequiredView(source, R.id.tv_original_price, "field 'mTvOriginalPrice'"), R.id.tv_original_price, "field 'mTvOriginalPrice'");
    target.mTvSalePrice = finder.castView(finder.findRequiredView(source, R.id.tv_sale_price, "field 'mTvSalePrice'"), R.id.tv_sale_price, "field 'mTvSalePrice'");
    // Besides the back button, this is one of the six clickable ids, matching the ids listed in
    // the activity's @OnClick annotation.
    view = finder.findRequiredView(source, R.id.tv_go_pay, "field 'mTvGoPay' and method 'onClick'");
    target.mTvGoPay = finder.castView(view, R.id.tv_go_pay, "field 'mTvGoPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSelectList = finder.castView(finder.findRequiredView(source, R.id.tv_select_list, "field 'mTvSelectList'"), R.id.tv_select_list, "field 'mTvSelectList'");
    target.mTvSelectNum = finder.castView(finder.findRequiredView(source, R.id.tv_select_num, "field 'mTvSelectNum'"), R.id.tv_select_num, "field 'mTvSelectNum'");
    // The two delivery-mode selectors come next, each opening its own popup through onClick.
    view = finder.findRequiredView(source, R.id.tv_top, "field 'mTvTop' and method 'onClick'");
    target.mTvTop = finder.castView(view, R.id.tv_top, "field 'mTvTop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bottom, "field 'mTvBottom' and method 'onClick'");
    target.mTvBottom = finder.castView(view, R.id.tv_bottom, "field 'mTvBottom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two change-address views come next, each opening an address edit dialog through onClick.
    view = finder.findRequiredView(source, R.id.tv_change_top, "field 'mTvChangeTop' and method 'onClick'");
    target.mTvChangeTop = finder.castView(view, R.id.tv_change_top, "field 'mTvChangeTop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_change_bottom, "field 'mTvChangeBottom' and method 'onClick'");
    target.mTvChangeBottom = finder.castView(view, R.id.tv_change_bottom, "field 'mTvChangeBottom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSelectAddress = finder.castView(finder.findRequiredView(source, R.id.tv_select_address, "field 'mTvSelectAddress'"), R.id.tv_select_address, "field 'mTvSelectAddress'");
    target.mTvRestAddress = finder.castView(finder.findRequiredView(source, R.id.tv_rest_address, "field 'mTvRestAddress'"), R.id.tv_rest_address, "field 'mTvRestAddress'");
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay attached to
   * the views themselves.
   */
  @Override public void unbind(T target) {
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mTvSelectTotal = null;
    target.mTvToBuyer = null;
    target.mTvBuyerName = null;
    target.mUserInfo = null;
    target.mTvRestTotal = null;
    target.mTvRestPackage = null;
    target.mTvRestToBuyer = null;
    target.mTvRestBuyerName = null;
    target.mTvRestParcelPrice = null;
    target.mRestUserInfo = null;
    target.mTvOriginalPrice = null;
    target.mTvSalePrice = null;
    target.mTvGoPay = null;
    target.mTvSelectList = null;
    target.mTvSelectNum = null;
    target.mTvTop = null;
    target.mTvBottom = null;
    target.mTvChangeTop = null;
    target.mTvChangeBottom = null;
    target.mTvSelectAddress = null;
    target.mTvRestAddress = null;
  }
}
