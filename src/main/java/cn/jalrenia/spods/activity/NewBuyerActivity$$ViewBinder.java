/*
 * Binds the new-buyer screen's views to twelve fields of the activity by resource id, and sends
 * clicks on five of them to the activity's onClick through debouncing listeners. bind must run
 * after the views exist under source. It fails with the description string when any id is absent.
 * unbind sets the same twelve fields back to null and leaves the listeners attached.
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
 * The type parameter lets any NewBuyerActivity subtype be bound, provided the fields and onClick
 * stay reachable from this package.
 */
public class NewBuyerActivity$$ViewBinder<T extends NewBuyerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused, so each cast and listener applies to the view found just before
    // it.
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'onClick'");
    target.mLayoutBack = finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    // The debounced listener drops a click that arrives while an earlier one is still pending.
    // target is final so that the listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.et_user_password, "field 'mEtUserPassword'");
    target.mEtUserPassword = finder.castView(view, R.id.et_user_password, "field 'mEtUserPassword'");
    view = finder.findRequiredView(source, R.id.et_shop_name, "field 'mEtShopName'");
    target.mEtShopName = finder.castView(view, R.id.et_shop_name, "field 'mEtShopName'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'mEtAddress'");
    target.mEtAddress = finder.castView(view, R.id.et_address, "field 'mEtAddress'");
    view = finder.findRequiredView(source, R.id.et_owner_name, "field 'mEtOwnerName'");
    target.mEtOwnerName = finder.castView(view, R.id.et_owner_name, "field 'mEtOwnerName'");
    view = finder.findRequiredView(source, R.id.et_owner_phone, "field 'mEtOwnerPhone'");
    target.mEtOwnerPhone = finder.castView(view, R.id.et_owner_phone, "field 'mEtOwnerPhone'");
    // The phone-check view and the three after it share onClick with the back view, and onClick
    // tells them apart only by view id.
    view = finder.findRequiredView(source, R.id.tv_phone_check, "field 'mTvPhoneCheck' and method 'onClick'");
    target.mTvPhoneCheck = finder.castView(view, R.id.tv_phone_check, "field 'mTvPhoneCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_categor_select, "field 'mTvCategorSelect' and method 'onClick'");
    target.mTvCategorSelect = finder.castView(view, R.id.tv_categor_select, "field 'mTvCategorSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name and the id are spelled differently here, so renaming either one means
    // updating this lookup and the unbind entry.
    view = finder.findRequiredView(source, R.id.tv_select_address, "field 'mTvAddressSelect' and method 'onClick'");
    target.mTvAddressSelect = finder.castView(view, R.id.tv_select_address, "field 'mTvAddressSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. A click that arrives after unbinding still reaches
   * onClick through the listeners left on the views.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mEtUserPassword = null;
    target.mEtShopName = null;
    target.mEtAddress = null;
    target.mEtOwnerName = null;
    target.mEtOwnerPhone = null;
    target.mTvPhoneCheck = null;
    target.mTvRegister = null;
    target.mTvCategorSelect = null;
    target.mTvAddressSelect = null;
  }
}
