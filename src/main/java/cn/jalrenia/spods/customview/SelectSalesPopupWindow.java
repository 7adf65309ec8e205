/*
 * Builds a bottom popup that lists package strings for selection and, on confirmation, opens the
 * order-commit screen with the chosen packages and the order figures given to the constructor. The
 * constructor inflates the layout, hands the data to a PopupWindowAdapter, and keeps the adapter's
 * latest selection in mList through its callbacks; the OK button reads that list. The window is
 * then placed on screen with showPopWindow.
 */
package cn.jalrenia.spods.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.CommitOrderActivity;
import cn.jalrenia.spods.adapter.PopupWindowAdapter;
import cn.jalrenia.spods.bean.BuyerBean;
import cn.jalrenia.spods.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSalesPopupWindow extends PopupWindow {

    private Context mContext;
    /**
     * Starts empty and is replaced by the list the adapter reports, so OK shows a toast until the
     * adapter has reported a non-empty selection.
     */
    ArrayList<String> mList = new ArrayList<String>();

    public SelectSalesPopupWindow(final Context context, final List<String> mData, final int total, final int totalPrice,
                                  final int realPrice, final int offer, final int id, final BuyerBean.DataBeanX.DataBean buyerInfo) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window, null);
        TextView mTvOk = view.findViewById(R.id.tv_ok);
        View mViewMask = view.findViewById(R.id.view);
        ListView mLvPop = view.findViewById(R.id.lv_pop);
        TextView mTvTotal = view.findViewById(R.id.tv_total_num);
        final TextView mTvSelect = view.findViewById(R.id.tv_selected_num);
        TextView mTvPackageNum = view.findViewById(R.id.tv_package_num);
        TextView mEmptyView = view.findViewById(R.id.empty_view);


        PopupWindowAdapter adapter = new PopupWindowAdapter(mData, context, total);
        mLvPop.setAdapter(adapter);

        // An empty package list hides the list view and shows the empty view in its place.
        if (mData.size() == 0) {
            mLvPop.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLvPop.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mTvPackageNum.setText("" + mData.size());
        // Shows the constructor's total over the number of packages, e.g. total 3 with 5 packages
        // gives "3/5".
        mTvTotal.setText(total + "/" + mData.size());

        adapter.setOnSelectListener(new PopupWindowAdapter.OnSelectListener() {
            @Override
            public void getSelectCount(int number) {
                mTvSelect.setText("" + number);
            }

            @Override
            public void getSelectList(ArrayList<String> list) {
                mList = list;
            }
        });

        //设置弹出窗体的View
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable, with the background drawable set below, lets a touch
        // outside the window close it, alongside the mask view handler.
        this.setOutsideTouchable(true);
        this.update();
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MenuAnimationFade);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mList.isEmpty()) {
                    // Dismisses before starting the commit screen so the popup does not stay over
                    // it.
                    dismiss();
                    Intent intent = new Intent(context, CommitOrderActivity.class);
                    intent.putStringArrayListExtra("select_list", mList);
                    intent.putExtra("count", total);
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("realPrice", realPrice);
                    intent.putExtra("offer", offer);
                    intent.putExtra("shop_id", id);
                    intent.putExtra("select",buyerInfo);
                    mContext.startActivity(intent);
                }else{
                    ToastUtils.showToast(mContext.getString(R.string.please_choose_package));
                }


            }
        });
        // Tapping the mask view closes the popup; isShowing keeps a second tap from dismissing
        // again.
        mViewMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    /**
     * Anchors to the bottom of the parent's window with no offset; parent only identifies which
     * window to use.
     */
    public void showPopWindow(View parent) {
        //设置弹出窗体的显示位置
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
