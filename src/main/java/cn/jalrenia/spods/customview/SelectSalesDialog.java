/*
 * Shows a modal single-choice list of buyers, each row with a name, a joined address and a radio
 * button, plus confirm/cancel buttons. The caller's list backs an inner adapter, and the states
 * map records which position is checked. Tapping a row clears every entry, marks that position,
 * redraws the list and reports the position to the select listener, which the caller maps back to
 * a buyer through getSelect. Confirm and cancel only forward to their listeners and never dismiss
 * the dialog.
 */
package cn.jalrenia.spods.customview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.BuyerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectSalesDialog extends Dialog {
    private Context mContext;
    private Button mBtnNo;
    private ListView mLvDialog;
    private Button mBtnYes;
    private NoOnclickListener mNoOnclickListener;
    private YesOnclickListener yesOnclickListener;
    private OnSelectListener mOnSelectListener;
    /**
     * The constructor replaces this with the caller's own list object, so later changes to that
     * list show on the next redraw.
     */
    private List<BuyerBean.DataBeanX.DataBean> mList = new ArrayList<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> states = new HashMap<>();


    public SelectSalesDialog(@NonNull Context context, List<BuyerBean.DataBeanX.DataBean> list) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mList = list;

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecct_sales_dialog);
        this.setCanceledOnTouchOutside(false);
        // 初始化界面控件
        initView();
        // 初始化界面数据
        initData();
        // 初始化界面控件的事件
        initEvent();

    }

    private void initView() {
        mLvDialog = findViewById(R.id.lv_dialog);
        mBtnYes = findViewById(R.id.yes);
        mBtnNo = findViewById(R.id.no);
    }

    private void initData() {
        DialogAdapter dialogAdapter = new DialogAdapter();
        mLvDialog.setAdapter(dialogAdapter);
    }

    private void initEvent() {
        // 设置确定按钮被点击后，向外界提供监听
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        // 设置取消按钮被点击后，向外界提供监听
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNoOnclickListener != null) {
                    mNoOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Returns the buyer at a position reported by the select listener; positions outside the list
     * throw IndexOutOfBoundsException.
     */
    public BuyerBean.DataBeanX.DataBean getSelect(int position) {
        return mList.get(position);
    }

    public void setYesOnclickListener(YesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(NoOnclickListener noOnclickListener) {
        mNoOnclickListener = noOnclickListener;
    }

    /**
     * The adapter's row click calls this listener without a null check, so it must be set before a
     * row can be tapped.
     */
    public void setOnSlectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface YesOnclickListener {
        void onYesClick();
    }

    public interface NoOnclickListener {
        void onNoClick();
    }

    public interface OnSelectListener {
        void getSelect(int position);
    }

    class DialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its ViewHolder stored as the tag only when there is no row
            // to reuse; a reused row is fully rebound below.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_dialog, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Reattached on every bind because a recycled row may now show a different position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing every position first keeps at most one row checked; e.g. with 4
                    // buyers and row 2 tapped, states becomes {0:false, 1:false, 2:true, 3:false}.
                    for (int i = 0; i < getCount(); i++) {
                        states.put(i, false);
                    }
                    states.put(position, true);
                    notifyDataSetChanged();
                    mOnSelectListener.getSelect(position);
                }
            });

            // The address parts are joined with no separators; the area is optional and adds an
            // empty string when absent, while country, province and city are read without checks.
            viewHolder.mTvName.setText(mList.get(position).getName());
            String countryName = mList.get(position).getCountry().getName_zh();
            String proviceName = mList.get(position).getProvince().getName();
            String cityName = mList.get(position).getCity().getName();
            String areaName = "";
            if (mList.get(position).getArea()!=null) {
                areaName = mList.get(position).getArea().getName();
            }
            viewHolder.mTvAddress.setText(countryName + proviceName + cityName + areaName);

            // The null check covers positions never written to the map, which render unchecked;
            // both branches set the radio state and background because a reused row may carry the
            // other state.
            if (states.get(position) != null && states.get(position)) {
                viewHolder.mRb.setChecked(true);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.green_topbar));
            } else {
                viewHolder.mRb.setChecked(false);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            }
            return convertView;
        }
    }

    class ViewHolder {
        public RadioButton mRb;
        public TextView mTvName;
        public TextView mTvAddress;

        ViewHolder(View view) {
            mRb = view.findViewById(R.id.rb);
            mTvName = view.findViewById(R.id.tv_name);
            mTvAddress = view.findViewById(R.id.tv_address);
        }
    }
}
