/*
 * Binds the sales detail screen's views to fields of a SalesDetailActivity and routes their
 * clicks. `bind` looks up each id in `source` through the finder, casts the view to its field's
 * widget type and stores it on `target`. Seven of the views (back layout, bottom, change-bottom,
 * status, top, go-pay and cancel-pay) also get a debouncing listener that calls `target.onClick`,
 * so one handler serves all of them. `unbind` clears the same 24 fields, so `bind` must run before
 * the activity reads them, and the fields are null again after `unbind`.
 */
package cn.jalrenia.spods.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalrenia.spods.R;

/**
 * The type parameter lets the same binder fill the fields of SalesDetailActivity or any subclass
 * of it.
 */
public class SalesDetailActivity$$ViewBinder<T extends cn.jalrenia.spods.activity.SalesDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    public SalesDetailActivity$$ViewBinder() {
    }

    /**
     * Each lookup is a required one: if an id is missing from `source`, the finder fails, and the
     * quoted text names the field (and method) for that error. The later fields are then left
     * unassigned.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused local for the views that need both a field and a click listener, so the same
        // found instance is cast and given the listener.
        View view;
        view = (View)finder.findRequiredView(source, R.id.layoutBack, "field \'mLayoutBack\' and method \'onClick\'");
        target.mLayoutBack = (LinearLayout)finder.castView(view, R.id.layoutBack, "field \'mLayoutBack\'");
        // The debouncing listener ignores a click that arrives while an earlier debounced click is
        // still pending, so quick double taps do not run `onClick` twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this method forwards to the same `onClick`, so the activity
                // must tell the views apart by `v.getId()`.
                target.onClick(v);
            }
        });
        // Views that have only a field are found and cast in one expression, with no listener
        // attached.
        target.mTextTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.textTitle, "field \'mTextTitle\'"), R.id.textTitle, "field \'mTextTitle\'");
        target.mIvSaleIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_sale_icon, "field \'mIvSaleIcon\'"), R.id.iv_sale_icon, "field \'mIvSaleIcon\'");
        target.mTvPageName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_page_name, "field \'mTvPageName\'"), R.id.tv_page_name, "field \'mTvPageName\'");
        target.mTvNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_num, "field \'mTvNum\'"), R.id.tv_num, "field \'mTvNum\'");
        target.mTvParcelPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_parcel_price, "field \'mTvParcelPrice\'"), R.id.tv_parcel_price, "field \'mTvParcelPrice\'");
        target.mTvParcelPriceNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_parcel_price_num, "field \'mTvParcelPriceNum\'"), R.id.tv_parcel_price_num, "field \'mTvParcelPriceNum\'");
        target.mTvSelectTotal = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_select_total, "field \'mTvSelectTotal\'"), R.id.tv_select_total, "field \'mTvSelectTotal\'");
        target.mTvSelectList = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_select_list, "field \'mTvSelectList\'"), R.id.tv_select_list, "field \'mTvSelectList\'");
        target.mTvSelectNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_select_num, "field \'mTvSelectNum\'"), R.id.tv_select_num, "field \'mTvSelectNum\'");
        target.mTvRestTotal = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_rest_total, "field \'mTvRestTotal\'"), R.id.tv_rest_total, "field \'mTvRestTotal\'");
        target.mTvRestPackage = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_rest_package, "field \'mTvRestPackage\'"), R.id.tv_rest_package, "field \'mTvRestPackage\'");
        // The bottom text view is both stored and made clickable.
        view = (View)finder.findRequiredView(source, R.id.tv_bottom, "field \'mTvBottom\' and method \'onClick\'");
        target.mTvBottom = (TextView)finder.castView(view, R.id.tv_bottom, "field \'mTvBottom\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvRestToBuyer = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_rest_to_buyer, "field \'mTvRestToBuyer\'"), R.id.tv_rest_to_buyer, "field \'mTvRestToBuyer\'");
        target.mTvRestBuyerName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_rest_buyer_name, "field \'mTvRestBuyerName\'"), R.id.tv_rest_buyer_name, "field \'mTvRestBuyerName\'");
        target.mTvRestAddress = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_rest_address, "field \'mTvRestAddress\'"), R.id.tv_rest_address, "field \'mTvRestAddress\'");
        // The change-bottom text view is also routed to `onClick`.
        view = (View)finder.findRequiredView(source, R.id.tv_change_bottom, "field \'mTvChangeBottom\' and method \'onClick\'");
        target.mTvChangeBottom = (TextView)finder.castView(view, R.id.tv_change_bottom, "field \'mTvChangeBottom\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvRestParcelPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_rest_parcel_price, "field \'mTvRestParcelPrice\'"), R.id.tv_rest_parcel_price, "field \'mTvRestParcelPrice\'");
        // `mRestUserInfo` and `mLayoutPay` are cast to LinearLayout rather than TextView, so their
        // layout elements must be of that type for the cast to succeed.
        target.mRestUserInfo = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.rest_user_info, "field \'mRestUserInfo\'"), R.id.rest_user_info, "field \'mRestUserInfo\'");
        // Status, top, go-pay and cancel-pay below each follow the same find, cast and listener
        // pattern.
        view = (View)finder.findRequiredView(source, R.id.tv_status, "field \'mTvStatus\' and method \'onClick\'");
        target.mTvStatus = (TextView)finder.castView(view, R.id.tv_status, "field \'mTvStatus\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_top, "field \'mTvTop\' and method \'onClick\'");
        target.mTvTop = (TextView)finder.castView(view, R.id.tv_top, "field \'mTvTop\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_go_pay, "field \'mTvGoPay\' and method \'onClick\'");
        target.mTvGoPay = (TextView)finder.castView(view, R.id.tv_go_pay, "field \'mTvGoPay\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_cancel_pay, "field \'mTvCancelPay\' and method \'onClick\'");
        target.mTvCancelPay = (TextView)finder.castView(view, R.id.tv_cancel_pay, "field \'mTvCancelPay\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The pay layout is the last field bound; it has no listener.
        target.mLayoutPay = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_pay, "field \'mLayoutPay\'"), R.id.layout_pay, "field \'mLayoutPay\'");
    }

    /**
     * Nulls exactly the fields that `bind` set, one for one, so adding a bound view means adding a
     * line here too.
     */
    @Override
    public void unbind(T target) {
        target.mLayoutBack = null;
        target.mTextTitle = null;
        target.mIvSaleIcon = null;
        target.mTvPageName = null;
        target.mTvNum = null;
        target.mTvParcelPrice = null;
        target.mTvParcelPriceNum = null;
        target.mTvSelectTotal = null;
        target.mTvSelectList = null;
        target.mTvSelectNum = null;
        target.mTvRestTotal = null;
        target.mTvRestPackage = null;
        target.mTvBottom = null;
        target.mTvRestToBuyer = null;
        target.mTvRestBuyerName = null;
        target.mTvRestAddress = null;
        target.mTvChangeBottom = null;
        target.mTvRestParcelPrice = null;
        target.mRestUserInfo = null;
        target.mTvStatus = null;
        target.mTvTop = null;
        target.mTvGoPay = null;
        target.mTvCancelPay = null;
        target.mLayoutPay = null;
    }
}
