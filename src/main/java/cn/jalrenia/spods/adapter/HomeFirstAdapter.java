/*
 * Lists point records in a RecyclerView. Each row shows the formatted total points, the date part
 * of the creation time, a type label with a detail line, and a colored logo, and an empty list
 * yields one placeholder row with a home no-data message. getItemCount and getItemViewType
 * together map the empty case to a single row of type -1. onCreateViewHolder builds that row from
 * the empty layout, and onBindViewHolder skips it.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.PointReserved;
import cn.jalrenia.spods.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFirstAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener; //声明监听器变量

    /**
     * The constructor replaces this with the caller's list, held by reference. It must not be null
     * because size() is called on it.
     */
    private List<PointReserved.DataBeanX.DataBean> mList = new ArrayList<PointReserved.DataBeanX.DataBean>();
    private static final int VIEW_TYPE = -1;

    public HomeFirstAdapter(List<PointReserved.DataBeanX.DataBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(VIEW_TYPE==viewType){//view类型判断
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_empty_view,parent,false);
            TextView empty = view.findViewById(R.id.tv_value);
            // The shared empty layout gets the home-specific message in place of its own text.
            empty.setText(R.string.home_no_data);
            return new EmptyViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_first_list, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            // A null record leaves the whole row as it was last bound.
            PointReserved.DataBeanX.DataBean Data = mList.get(position);
            if (Data != null) {
                ItemViewHolder mHolder = (ItemViewHolder) holder;
                // Points are formatted by NumberUtil.numberFormat and then given a unit suffix.
                mHolder.mTvItemValue.setText(NumberUtil.numberFormat(Data.getTotal_point()) + "分");
                // The date is written only when the creation time contains a space, keeping the
                // text before it; otherwise this bind leaves the time view unchanged. created_at
                // must not be null.
                if (Data.getCreated_at().contains(" ")) {
                    mHolder.mTvItemTime.setText(Data.getCreated_at().split(" ")[0]);
                }
                    // getType must not be null, because a switch on a null String throws
                    // NullPointerException. The same holds for getRecommendee_type in the
                    // recommend branch.
                    switch (Data.getType()) {
                        case "recommend":
                            mHolder.mTvItemType.setText(mContext.getString(R.string.recomment) + ": ");
                            // Each of the four single-letter recommendee types picks its own role
                            // string resource. Any other letter clears the detail line.
                            switch (Data.getRecommendee_type()) {
                                case "P":
                                    mHolder.mTvItemNum.setText(R.string.provice_rep);
                                    break;
                                case "D":
                                    mHolder.mTvItemNum.setText(R.string.city_rep);
                                    break;
                                case "A":
                                    mHolder.mTvItemNum.setText(R.string.area_rep);
                                    break;
                                case "S":
                                    mHolder.mTvItemNum.setText(R.string.seller);
                                    break;
                                default:
                                    mHolder.mTvItemNum.setText("");
                                    break;
                            }
                            break;
                        // Sales rows show the DC and AC point totals, each formatted by
                        // NumberUtil.numberFormat, as "DC: x/AC: y".
                        case "sales":
                            mHolder.mTvItemType.setText(mContext.getString(R.string.sales) + ": ");
                            mHolder.mTvItemNum.setText("DC: " + NumberUtil.numberFormat(Data.getTotal_point_dc()) + "/AC: " + NumberUtil.numberFormat(Data.getTotal_point_ac()));
                            break;
                        // Unknown types clear both texts, so a recycled row does not keep old
                        // labels.
                        default:
                            mHolder.mTvItemType.setText("");
                            mHolder.mTvItemNum.setText("");
                            break;
                    }
                // Only 0 gives the green logo. 1 and every other value give the yellow one.
                switch (Data.getIs_by_oneself()) {
                    case 0:
                        mHolder.mImageView.setImageResource(R.drawable.logo_small_green);
                        break;
                    case 1:
                        mHolder.mImageView.setImageResource(R.drawable.logo_small_yellow);
                        break;
                    default:
                        mHolder.mImageView.setImageResource(R.drawable.logo_small_yellow);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row is reported for an empty list so the placeholder shows.
        return mList.size() > 0 ? mList.size() : 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemType;
        TextView mTvItemNum;
        TextView mTvItemValue;
        TextView mTvItemTime;
        ImageView mImageView;

        public ItemViewHolder(View view) {
            super(view);

            mTvItemType = view.findViewById(R.id.item_tv_title);
            mTvItemNum = view.findViewById(R.id.item_tv_number);
            mTvItemValue = view.findViewById(R.id.item_tv_value);
            mTvItemTime = view.findViewById(R.id.item_tv_time);
            mImageView = view.findViewById(R.id.item_iv_icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only an empty list produces the placeholder type; real rows use the base default, 0.
        if(mList.size()<=0){
            return VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position); //点击方法
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
