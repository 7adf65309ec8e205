/*
 * Lists buyers in a RecyclerView, each row showing the name, the total bought quantity and an
 * address joined from province, city and area. An empty list instead shows one placeholder row
 * with a buyer-specific no-data message. getItemCount reports one row for an empty list and
 * getItemViewType gives that row type -1, which onCreateViewHolder turns into the empty layout and
 * onBindViewHolder skips. Clicks on real rows reach the registered listener with the list index.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.BuyerBean;

import java.util.ArrayList;
import java.util.List;

public class BuyerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private BuyerAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * The constructor replaces this with the caller's list, stored as is, and it must not be null
     * because getItemCount and getItemViewType call size() on it.
     */
    private List<BuyerBean.DataBeanX.DataBean> mList = new ArrayList<BuyerBean.DataBeanX.DataBean>();
    private static final int VIEW_TYPE = -1;

    public BuyerAdapter(Context context, List<BuyerBean.DataBeanX.DataBean> partnerLists) {
        mContext = context;
        mList = partnerLists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (VIEW_TYPE == viewType) {//view类型判断
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, parent, false);
            TextView mTv = view.findViewById(R.id.tv_value);
            // The shared empty layout is reused, with its text view set to the buyer message.
            mTv.setText(R.string.no_data_buyer);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_buyer_list, parent, false);
            return new BuyerAdapter.ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BuyerAdapter.ItemViewHolder) {
            // A null entry leaves this row's text views as they were, but the click handler below
            // is still attached.
            BuyerBean.DataBeanX.DataBean Data = mList.get(position);
            if (Data != null) {
                BuyerAdapter.ItemViewHolder mHolder = (BuyerAdapter.ItemViewHolder) holder;
                mHolder.mTvItemName.setText(Data.getName());
                // Concatenating with an empty string turns the quantity into its text form, e.g. 5
                // becomes "5".
                mHolder.mTvItemDot.setText("" + Data.getBuying_total_quantity());
                String province;
                String city;
                String area;

                // Each missing part becomes an empty string, so the joined address never prints
                // null. For example, province A, no city and area C gives "A  C", with two spaces.
                if (Data.getProvince() != null) {
                    province = Data.getProvince().getName();
                } else {
                    province = "";
                }
                if (Data.getCity() != null) {

                    city = Data.getCity().getName();
                } else {
                    city = "";
                }
                if (Data.getArea() != null) {
                    area = Data.getArea().getName();
                } else {
                    area = "";
                }
                mHolder.mTvItemAddress.setText(province + " " + city + " " + area);

            }
            // The handler is set only if a listener exists at bind time, so register it before
            // rows are bound.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still counts as one row, the placeholder.
        return mList.size() > 0 ? mList.size() : 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemName;
        TextView mTvItemAddress;
        TextView mTvItemDot;

        public ItemViewHolder(View view) {
            super(view);

            mTvItemName = view.findViewById(R.id.tv_name);
            mTvItemAddress = view.findViewById(R.id.tv_address);
            mTvItemDot = view.findViewById(R.id.tv_item_dot);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Size can't be negative, so this matches exactly the empty list, the only case that
        // yields the placeholder type.
        if (mList.size() <= 0) {
            return VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(BuyerAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position); //点击方法
    }
}
