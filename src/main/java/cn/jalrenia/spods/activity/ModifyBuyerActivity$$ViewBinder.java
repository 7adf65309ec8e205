/*
 * Binds the modify-buyer screen's views to the activity's fields by resource id, and sends clicks
 * on five of them to the activity's onClick. bind must run once the views exist under source, and
 * it must run before the activity reads any of these fields. Every lookup uses findRequiredView,
 * which fails with a message built from the description string when an id is absent. unbind sets
 * the same eighteen fields back to null.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

/**
 * Generic over any ModifyBuyerActivity subtype, so a subclass can reuse this binding as long as
 * the bound fields and onClick remain accessible from this package.
 */
public class ModifyBuyerActivity$$ViewBinder<T extends ModifyBuyerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each castView and setOnClickListener applies to the
    // view found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    // The description names both the field and onClick, so a missing id reports both bindings.
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'onClick'");
    target.mLayoutBack = finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    // target is final so this anonymous listener can capture it. The debouncing listener drops a
    // click that arrives while an earlier one is still pending, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.tv_register_time, "field 'mTvRegisterTime'");
    target.mTvRegisterTime = finder.castView(view, R.id.tv_register_time, "field 'mTvRegisterTime'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'mTvId'");
    target.mTvId = finder.castView(view, R.id.tv_id, "field 'mTvId'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'mTvShopName'");
    target.mTvShopName = finder.castView(view, R.id.tv_shop_name, "field 'mTvShopName'");
    view = finder.findRequiredView(source, R.id.et_shop_name, "field 'mEtShopName'");
    target.mEtShopName = finder.castView(view, R.id.et_shop_name, "field 'mEtShopName'");
    view = finder.findRequiredView(source, R.id.tv_categor, "field 'mTvCategor'");
    target.mTvCategor = finder.castView(view, R.id.tv_categor, "field 'mTvCategor'");
    // The category selector is one of five views whose clicks reach the shared onClick, which has
    // to tell them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_categor_select, "field 'mTvCategorSelect' and method 'onClick'");
    target.mTvCategorSelect = finder.castView(view, R.id.tv_categor_select, "field 'mTvCategorSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_provider, "field 'mTvProvider'");
    target.mTvProvider = finder.castView(view, R.id.tv_provider, "field 'mTvProvider'");
    // The address selector also goes to onClick. Its id must stay unique in the layout, or a
    // different view will be found.
    view = finder.findRequiredView(source, R.id.tv_select_address, "field 'mTvSelectAddress' and method 'onClick'");
    target.mTvSelectAddress = finder.castView(view, R.id.tv_select_address, "field 'mTvSelectAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.tv_address, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'mEtAddress'");
    target.mEtAddress = finder.castView(view, R.id.et_address, "field 'mEtAddress'");
    view = finder.findRequiredView(source, R.id.tv_owner_name, "field 'mTvOwnerName'");
    target.mTvOwnerName = finder.castView(view, R.id.tv_owner_name, "field 'mTvOwnerName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.et_owner_phone, "field 'mEtOwnerPhone'");
    target.mEtOwnerPhone = finder.castView(view, R.id.et_owner_phone, "field 'mEtOwnerPhone'");
    // The phone-check view gets the same debounced routing as the other clickable views.
    view = finder.findRequiredView(source, R.id.tv_phone_check, "field 'mTvPhoneCheck' and method 'onClick'");
    target.mTvPhoneCheck = finder.castView(view, R.id.tv_phone_check, "field 'mTvPhoneCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last clickable view is the register button. Any view added here also needs its field
    // cleared in unbind.
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay attached to the
   * views, so a late click can still call onClick on the target.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mTvRegisterTime = null;
    target.mTvId = null;
    target.mTvShopName = null;
    target.mEtShopName = null;
    target.mTvCategor = null;
    target.mTvCategorSelect = null;
    target.mTvProvider = null;
    target.mTvSelectAddress = null;
    target.mTvAddress = null;
    target.mEtAddress = null;
    target.mTvOwnerName = null;
    target.mTvPhone = null;
    target.mEtOwnerPhone = null;
    target.mTvPhoneCheck = null;
    target.mTvRegister = null;
  }
}
