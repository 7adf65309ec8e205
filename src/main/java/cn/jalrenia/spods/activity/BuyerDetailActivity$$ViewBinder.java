/*
 * Binds the ten view fields of BuyerDetailActivity from the given source and routes clicks on
 * three of them (back, change and phone) to the activity's onClick. unbind only clears those
 * fields.
 */
package cn.jalrenia.spods.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

public class BuyerDetailActivity$$ViewBinder<T extends cn.jalrenia.spods.activity.BuyerDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source. The description string is only
    // used in that error message.
    view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack' and method 'onClick'");
    target.mLayoutBack = finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // dispatched, so double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'mIvPhoto'");
    target.mIvPhoto = finder.castView(view, R.id.iv_photo, "field 'mIvPhoto'");
    // The same onClick handles all three clickable views and tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_change, "field 'mTvChange' and method 'onClick'");
    target.mTvChange = finder.castView(view, R.id.tv_change, "field 'mTvChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.tv_address, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'mIvPhone' and method 'onClick'");
    target.mIvPhone = finder.castView(view, R.id.iv_phone, "field 'mIvPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_list_num, "field 'mTvListNum'");
    target.mTvListNum = finder.castView(view, R.id.tv_list_num, "field 'mTvListNum'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Only the field references are nulled. The click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mIvPhoto = null;
    target.mTvChange = null;
    target.mTvName = null;
    target.mTvAddress = null;
    target.mTvDate = null;
    target.mIvPhone = null;
    target.mTvListNum = null;
    target.mRecyclerView = null;
  }
}
