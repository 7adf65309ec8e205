/*
 * Connects a RetrievePasswordActivity to its layout. bind looks up each view by resource id and
 * stores it in the matching field. For the country-code label, the verification-code link and the
 * Next button, it also routes clicks to the activity's handlers. unbind is the counterpart: it
 * drops the six field references once the activity is done with them.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.widget.ClearEditText;

import com.allen.library.SuperButton;

public class RetrievePasswordActivity$$ViewBinder<T extends RetrievePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message if the layout lacks the
    // id, and castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    // This view is both stored and given a click listener, so the description names the field and
    // the handler together.
    view = finder.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onClickCountryCode'");
    target.tvCountryCode = finder.castView(view, R.id.tv_country_code, "field 'tvCountryCode'");
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap calls onClickCountryCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCountryCode();
      }
    });
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.txt_passwd_operate, "field 'txtPasswdOperate' and method 'onClickGenVerificationCode'");
    target.txtPasswdOperate = finder.castView(view, R.id.txt_passwd_operate, "field 'txtPasswdOperate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickGenVerificationCode();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickNext();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views and still
    // hold target.
    target.mTextTitle = null;
    target.tvCountryCode = null;
    target.etAccount = null;
    target.etPassword = null;
    target.txtPasswdOperate = null;
    target.btnNext = null;
  }
}
