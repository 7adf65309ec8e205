/*
 * Lists a buyer's sales records. Each row shows the date part of the creation time, the total
 * price with the quantity, and a status label, and an empty list yields one unbound placeholder
 * row. The empty case comes from getItemCount returning 1 and getItemViewType returning -1 for it,
 * so onCreateViewHolder inflates the empty layout and onBindViewHolder skips it. No click handling
 * is offered.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.BuyerDetailBean;
import cn.jalrenia.spods.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyerDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, kept by reference, and it must not be
     * null because size() is called on it for every count and type check.
     */
    private List<BuyerDetailBean.DataBeanX.DataBean.SalesBean> mList = new ArrayList<BuyerDetailBean.DataBeanX.DataBean.SalesBean>();
    private static final int VIEW_TYPE = -1;

    public BuyerDetailAdapter(Context context, List<BuyerDetailBean.DataBeanX.DataBean.SalesBean> partnerLists) {
        mContext = context;
        mList = partnerLists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (VIEW_TYPE == viewType) {//view类型判断
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_buyer_detail_list, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // A null record leaves the row's texts as they were.
            if (mList.get(position) != null) {
                ItemViewHolder mHolder = (ItemViewHolder) holder;
                // Keeps the text before the first space: a value "D T" shows "D", and a value with
                // no space is shown whole. created_at must not be null here.
                mHolder.mTvItemTime.setText(mList.get(position).getCreated_at().split(" ")[0]);
                // The price goes through NumberUtil.rmb2String and gets a currency prefix. It is
                // followed by a slash, the quantity and a unit suffix.
                mHolder.mTvItemNum.setText("¥" + NumberUtil.rmb2String(mList.get(position).getTotal_price()) + "/" + mList.get(position).getTotal_quantity() + "盒");
                // String.valueOf turns a null status into the text "null", which falls to the
                // default branch and doesn't make the switch throw.
                switch (String.valueOf(mList.get(position).getStatus())) {
                    case "registered":
                        // A registered sale shows as waiting only while its pay status is exactly
                        // "unpaid". Any other pay status, null included, shows as success.
                        if ("unpaid".equals(mList.get(position).getPay_status())) {
                            mHolder.mTvItemStatus.setText(mContext.getString(R.string.wait));
                        } else {
                            mHolder.mTvItemStatus.setText(mContext.getString(R.string.success));
                        }
                        break;
                    case "completed":
                        mHolder.mTvItemStatus.setText(mContext.getString(R.string.success));
                        break;
                    case "refunded":
                        mHolder.mTvItemStatus.setText(mContext.getString(R.string.refunded));
                        break;
                    case "canceled":
                        mHolder.mTvItemStatus.setText(mContext.getString(R.string.cancel));
                        break;
                    // Unknown statuses clear the label, so a recycled row does not keep an earlier
                    // status.
                    default:
                        mHolder.mTvItemStatus.setText("");
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row so the placeholder appears; otherwise the count equals the
        // list size.
        return mList.size() > 0 ? mList.size() : 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemNum;
        TextView mTvItemTime;
        TextView mTvItemStatus;

        public ItemViewHolder(View view) {
            super(view);

            mTvItemNum = view.findViewById(R.id.tv_item__num);
            mTvItemTime = view.findViewById(R.id.tv_item_time);
            mTvItemStatus = view.findViewById(R.id.tv_item_status);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.size() <= 0) {
            return VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }
}
