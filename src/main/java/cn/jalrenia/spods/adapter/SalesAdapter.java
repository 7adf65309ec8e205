/*
 * Lists sales records in a RecyclerView, or a single empty-state row when there are none.
 * getItemCount and getItemViewType share the same empty-list test to choose between the empty
 * layout, which carries a no-sales message, and ItemViewHolder rows. onBindViewHolder fills each
 * row with the total price and package count, the shop name, the creation date, and a status label
 * worked out from status and pay_status. It also routes taps to the OnItemClickListener if one was
 * set before the row was bound.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.SalesListBean;
import cn.jalrenia.spods.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class SalesAdapter extends RecyclerView.Adapter {

    /**
     * Type for the empty-state row. It differs from the default type 0 that data rows get.
     */
    private static final int VIEW_TYPE = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * This initial list is replaced by the caller's list reference in the constructor.
     */
    private List<SalesListBean.DataBeanX.DataBean> mList = new ArrayList<SalesListBean.DataBeanX.DataBean>();
    private Context mContext;

    public SalesAdapter(List<SalesListBean.DataBeanX.DataBean> pList, Context pContext) {
        mList = pList;
        mContext = pContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (VIEW_TYPE == viewType) {
            View empty = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, parent, false);
            TextView tv_value = empty.findViewById(R.id.tv_value);
            tv_value.setText(R.string.no_sales_data);
            return new EmptyViewHolder(empty);
        } else {
            View normal = LayoutInflater.from(mContext).inflate(R.layout.item_sales_list, parent, false);
            return new ItemViewHolder(normal);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The listener is read at bind time, so one set later only reaches rows bound after
            // that. Each click reports the position the row had when it was bound.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onClick(position);
                    }
                });
            }
            // A null entry skips all text binding for that row.
            if (mList.get(position) != null) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // One line shows a yen sign, the price as formatted by NumberUtil.rmb2String, a
                // slash, the quantity and the package suffix.
                itemViewHolder.mTvItemNum.setText("¥" + NumberUtil.rmb2String(mList.get(position).getTotal_price()) + "/" + mList.get(position).getTotal_quantity() + mContext.getResources().getString(R.string.pkg));
                // Clearing the name when there is no shop stops a recycled row from showing an
                // earlier record's shop.
                if (mList.get(position).getShop() != null) {
                    itemViewHolder.mTvItemName.setText(mList.get(position).getShop().getName());
                } else {
                    itemViewHolder.mTvItemName.setText("");
                }

                // Shows only the part before the first space. Without a space the time view keeps
                // its previous text.
                if (mList.get(position).getCreated_at().contains(" ")) {
                    itemViewHolder.mTvItemTime.setText(mList.get(position).getCreated_at().split(" ")[0]);
                }
                // String.valueOf turns a null status into "null". That value falls to the default
                // case and clears the label instead of the switch throwing.
                switch (String.valueOf(mList.get(position).getStatus())) {
                    case "registered":
                        // A registered sale shows the waiting label only when pay_status is
                        // "unpaid". Any other pay_status, including null, shows success.
                        if ("unpaid".equals(mList.get(position).getPay_status())) {
                            itemViewHolder.mTvItemDot.setText(mContext.getString(R.string.wait));
                        } else {
                            itemViewHolder.mTvItemDot.setText(mContext.getString(R.string.success));
                        }
                        break;
                    case "completed":
                        itemViewHolder.mTvItemDot.setText(mContext.getString(R.string.success));
                        break;
                    case "refunded":
                        itemViewHolder.mTvItemDot.setText(mContext.getString(R.string.refunded));
                        break;
                    case "canceled":
                        itemViewHolder.mTvItemDot.setText(mContext.getString(R.string.cancel));
                        break;
                    default:
                        itemViewHolder.mTvItemDot.setText("");
                        break;
                }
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
        // Must match getItemCount: with an empty list, position 0 is the empty-state type.
        return mList.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Cached text views of one sales row, found once at inflation.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemName;
        TextView mTvItemNum;
        TextView mTvItemDot;
        TextView mTvItemTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTvItemName = itemView.findViewById(R.id.tv_item_name);
            mTvItemNum = itemView.findViewById(R.id.tv_item_num);
            mTvItemDot = itemView.findViewById(R.id.tv_item_dot);
            mTvItemTime = itemView.findViewById(R.id.tv_item_time);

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
