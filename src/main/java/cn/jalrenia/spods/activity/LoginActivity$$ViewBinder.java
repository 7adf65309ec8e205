/*
 * Connects LoginActivity's two link text views and its country-code and login views to the
 * activity's fields and click handlers. bind looks up each view in the source, assigns the fields,
 * and attaches debounced click listeners. unbind reverses only the field assignments.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the quoted description, when the id is absent from the source.
    // The view it returns is used both for the field and for the click listener.
    view = finder.findRequiredView(source, R.id.txt_forget_password, "field 'txtForgetPassword' and method 'onClickForgetPassword'");
    target.txtForgetPassword = finder.castView(view, R.id.txt_forget_password, "field 'txtForgetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickForgetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_verification, "field 'txtVerification' and method 'onClickVerification'");
    target.txtVerification = finder.castView(view, R.id.txt_verification, "field 'txtVerification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickVerification();
      }
    });
    // The country-code and login views only get listeners and are stored in no field, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_country_code, "method 'onClickSelectCountry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSelectCountry();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
  }

  /**
   * Only the two fields are nulled. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.txtForgetPassword = null;
    target.txtVerification = null;
  }
}
