/*
 * Backs a list of strings in which the user taps rows to select at most selectCount of them.
 * states maps each position to its selected flag, mCount counts the selected rows, and selevtList
 * holds the selected strings in the order they were picked. Each tap updates all three, reports
 * the count and the list to the OnSelectListener, and redraws, so row backgrounds follow the
 * flags. When selectCount is 0, a tap only shows a toast asking for the package number.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopupWindowAdapter extends BaseAdapter {

    private List<String> mList = new ArrayList<String>();

    private Context mContext;
    /**
     * Selected flag per position, set to false for every position in the constructor. It is keyed
     * by index, so entries exist only for positions present at that time.
     */
    private HashMap<Integer, Boolean> states = new HashMap<>();
    /**
     * Selected strings in pick order. Unselecting removes the first equal string from this list.
     */
    private ArrayList<String> selevtList = new ArrayList<>();
    /**
     * Number of currently selected rows, also returned by getSelectCount.
     */
    public int mCount = 0;
    /**
     * Upper limit on selected rows; 0 turns selection off.
     */
    private int selectCount;
    private OnSelectListener mListener;

    public PopupWindowAdapter(List<String> pList, Context pContext, int pSelectCount) {
        mList = pList;
        mContext = pContext;
        selectCount = pSelectCount;
        for (int i = 0; i < mList.size(); i++) {
            states.put(i, false);
        }
    }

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Reuses a recycled row and its tagged ViewHolder when one is passed in. Otherwise it
        // inflates a new row and tags it.
        if (convertView == null) {
            convertView = LinearLayout.inflate(mContext, R.layout.item_select_sale, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every call because a recycled row may now stand for a
        // different position, and the closure captures the current one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCount == 0) {
                    ToastUtils.showToast(mContext.getString(R.string.please_input_package_num));
                } else {
                    // Tapping a selected row unselects it. Tapping an unselected row selects it
                    // only while the limit is not reached. For example, with selectCount 2 and two
                    // rows picked, a third tap changes nothing, but the listener is still called
                    // and the list redrawn.
                    if (states.get(position)) {
                        states.put(position, false);
                        mCount--;
                        selevtList.remove(mList.get(position));
                    } else {
                        if (mCount != selectCount) {
                            states.put(position, true);
                            mCount++;
                            selevtList.add(mList.get(position));
                        }
                    }
                    if (mListener != null) {
                        mListener.getSelectCount(mCount);
                        mListener.getSelectList(selevtList);
                    }
                    // Redraws so that the backgrounds match the changed flags.
                    notifyDataSetChanged();
                }
            }
        });

        // The null check covers positions with no entry in states; such rows draw as unselected.
        if (states.get(position) != null && states.get(position)) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.green_topbar));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_d2d2d2));
        }

        mHolder.mTvPackageNum.setText(mList.get(position));
        return convertView;
    }

    class ViewHolder {

        public CheckBox mRb;
        public TextView mTvPackageNum;

        public ViewHolder(View convertView) {
            mRb = convertView.findViewById(R.id.rb);
            mTvPackageNum = convertView.findViewById(R.id.tv_num);
        }
    }

    public int getSelectCount() {
        return mCount;
    }

    public void setOnSelectListener(OnSelectListener pListener) {
        mListener = pListener;
    }

    /**
     * Receives the new count and the adapter's own selection list object after each tap while
     * selection is enabled.
     */
    public interface OnSelectListener {
        void getSelectCount(int pSelectCount);

        void getSelectList(ArrayList<String> pList);
    }
}
