/*
 * Shows UsablePoint records in a RecyclerView, or a single empty-state row when the list is empty.
 * getItemCount and getItemViewType both branch on whether the list is empty. An empty list reports
 * one item of type VIEW_TYPE, which onCreateViewHolder turns into an EmptyViewHolder with a fixed
 * message. A non-empty list yields ItemViewHolder rows, which onBindViewHolder fills with period
 * progress, date and point value. The adapter keeps a reference to the caller's list, so the
 * caller's later edits show once it notifies the adapter.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.UsablePoint;
import cn.jalrenia.spods.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeSecondAdapter extends RecyclerView.Adapter {

    /**
     * Type for the empty-state row. It differs from the default type 0 that normal rows get from
     * the base class.
     */
    private static final int VIEW_TYPE = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * This initial list is replaced by the constructor argument.
     */
    private List<UsablePoint> mList = new ArrayList<UsablePoint>();
    private Context mContext;


    public HomeSecondAdapter(List<UsablePoint> pList, Context pContext) {
        mList = pList;
        mContext = pContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty-state row has no data to bind later, so its message is set here, once, at
        // inflation.
        if (VIEW_TYPE == viewType) {
            View empty = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, parent, false);
            TextView tv_value = empty.findViewById(R.id.tv_value);
            tv_value.setText(R.string.no_usable_point);
            return new EmptyViewHolder(empty);
        } else {
            View normal = LayoutInflater.from(mContext).inflate(R.layout.item_home_second_list, parent, false);
            return new ItemViewHolder(normal);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder rows carry data to bind. Null entries are skipped, so the row keeps
        // whatever text it showed before.
        if (holder instanceof ItemViewHolder) {
            UsablePoint pointBean = mList.get(position);
            if (pointBean != null) {
                int remain_period = pointBean.getRemain_period();//剩余期数
                int period = pointBean.getPeriod();
                int point = pointBean.getPoint();
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Shows finished periods over total periods. For example, period 12 with
                // remain_period 9 gives "3/12".
                itemViewHolder.mTvItemNum.setText(period - remain_period + "/" + period);
                // Keeps only the text before the first space, which is the date part of a "date
                // time" value. Without a space the time view is left untouched.
                if (pointBean.getReserved_at() != null && pointBean.getReserved_at().contains(" ")) {
                    String time = pointBean.getReserved_at().split(" ")[0];
                    itemViewHolder.mTvItemTime.setText("时间: " + time);
                }
                // The point value as formatted by NumberUtil, followed by the localized points
                // suffix.
                itemViewHolder.mTvItemValue.setText(NumberUtil.numberFormat(point) + mContext.getString(R.string.points));
            }
        }

    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so that the empty-state row appears.
        return mList.size() > 0 ? mList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: with an empty list, the single position 0 gets the
        // empty-state type.
        return mList.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Holds the three text views of one data row, looked up once when the row is inflated.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemValue;
        TextView mTvItemTime;
        TextView mTvItemNum;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTvItemValue = itemView.findViewById(R.id.item_tv_value);
            mTvItemTime = itemView.findViewById(R.id.item_tv_time);
            mTvItemNum = itemView.findViewById(R.id.item_tv_number);
        }
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }
}
