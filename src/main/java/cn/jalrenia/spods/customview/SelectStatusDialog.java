/*
 * Shows a modal list of StatusBean rows, each with a radio button, a status line and a
 * description, plus confirm and cancel buttons. Callers pass the list to the constructor, may set
 * a title and the three listeners, and then show the dialog. onCreate inflates the layout and then
 * wires views, data and clicks in that order. The inner adapter keeps the single selection in the
 * shared states map and reports each tap through OnSelectListener. The buttons only forward to
 * their listeners and leave closing the dialog to the caller.
 */
package cn.jalrenia.spods.customview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.StatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectStatusDialog extends Dialog {

    /**
     * The title is copied into the view only inside initData, so setTvTitle must be called before
     * the dialog is first shown. A null or empty value keeps the layout's own title text.
     */
    private String mTitle;

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list itself. Later
     * changes to that list appear only when the adapter redraws.
     */
    private List<StatusBean> mList = new ArrayList<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> states = new HashMap<>();

    private Context mContext;

    private ListView mLvDialog;
    private Button mBtnYes;
    private Button mBtnNo;
    private TextView mTvTitle;

    private OnSelectListener mOnSelectListener;

    private YesOnclickListener yesOnclickListener;
    private NoOnclickListener mNoOnclickListener;

    public SelectStatusDialog(@NonNull Context context, List<StatusBean> list) {
        super(context, R.style.CustomDialog);//加载Dialog样式
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecct_status_dialog);
        // Outside taps do not close the dialog, so it can only end through the buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    /**
     * Only stores the title; it reaches the view when onCreate runs.
     */
    public void setTvTitle(String title) {
        mTitle = title;

    }

    private void initView() {
        mLvDialog = findViewById(R.id.lv_dialog);
        mBtnYes = findViewById(R.id.yes);
        mBtnNo = findViewById(R.id.no);
        mTvTitle = findViewById(R.id.title);
    }

    private void initData() {
        DialogAdapter adapter = new DialogAdapter();
        mLvDialog.setAdapter(adapter);
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
    }

    private void initEvent() {
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither button dismisses the dialog, so a listener that wants it closed has to
                // call dismiss itself.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });

        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNoOnclickListener != null) {
                    mNoOnclickListener.onNoClick();
                }
            }
        });

    }

    public void setYesOnclickListener( YesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(NoOnclickListener mNoOnclickListener) {
        this.mNoOnclickListener = mNoOnclickListener;
    }

    public void setOnSlectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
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
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_dialog, null);
                holder = new ViewHolder(convertView);
                //为view设置标签
                convertView.setTag(holder);
            } else {
                //取出holder
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is attached on every bind because a recycled row view may now stand
            // for a different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every position is cleared before the tapped one is marked, which keeps at
                    // most one row selected. For example, with three rows, tapping row 1 leaves
                    // {0:false, 1:true, 2:false}.
                    for (int i = 0; i < getCount(); i++) {
                        states.put(i, false);
                    }
                    states.put(position, true);
                    // Redraws the visible rows so the previously checked row loses its tint and
                    // radio mark.
                    DialogAdapter.this.notifyDataSetChanged();
                    mOnSelectListener.getSelect(position);
                }
            });

            holder.mTvName.setText(mList.get(position).getStatus());
            holder.mTvAddress.setText(mList.get(position).getDescription());

            // A position that was never tapped has no entry, so null counts as unselected. Both
            // branches set the radio state and the colour, because a reused row may still show
            // another row's state.
            if (states.get(position) == null || !states.get(position)) {
                holder.mRb.setChecked(false);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.mRb.setChecked(true);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.green_topbar));
            }

            return convertView;
        }
    }

    /**
     * Holds the three child views of one row so that a reused row, fetched through its tag, skips
     * the lookups.
     */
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
