/*
 * Shows area entries in a RecyclerView, one row per item with a 1-based row number, name, child
 * count and partner id, and shows a single placeholder row when the list is empty. getItemCount
 * and getItemViewType agree on that case: an empty list yields one row of type -1, which
 * onCreateViewHolder inflates from the empty layout and onBindViewHolder leaves unbound. Clicks on
 * real rows go to the registered OnItemClickListener as the list index.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.bean.AreaListBean;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private OnItemClickListener mOnItemClickListener; //声明监听器变量

    /**
     * The constructor replaces this with the caller's own list, stored rather than copied, so the
     * caller's later changes show after a notify call. The list must not be null, because the
     * count and type checks call size() on it.
     */
    private List<AreaListBean.DataBeanX.DataBean> mList = new ArrayList<AreaListBean.DataBeanX.DataBean>();
    /**
     * Real rows get the base adapter's default type, 0, so this value never clashes with them.
     */
    private static final int VIEW_TYPE = -1;
    public AreaListAdapter(List<AreaListBean.DataBeanX.DataBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(VIEW_TYPE==viewType){
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_empty_view,parent,false);
            return new EmptyViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_colleague_list, parent, false);
            return new ColleagueViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder holder fails this check, so nothing is read from the list for it;
        // position 0 does not exist in an empty list.
        if(holder instanceof ColleagueViewHolder){
            ColleagueViewHolder mHolder = (ColleagueViewHolder) holder;
            AreaListBean.DataBeanX.DataBean Data = mList.get(position);

            if (Data != null) {
                mHolder.mItemTvNo.setText(position + 1 + "");
                mHolder.mItemTvLocation.setText(Data.getName());
                mHolder.mItemTvPartne.setText(Data.getChild_count());
                mHolder.mItemTvId.setText(Data.getPartner_id());
            } else {
                mHolder.mItemTvNo.setText(position + 1 + "");
                mHolder.mItemTvLocation.setText("");
                mHolder.mItemTvPartne.setText("");
                mHolder.mItemTvId.setText("");
            }

            // The handler is attached only if a listener is registered when the row is bound, so
            // setOnItemClickListener must be called before rows are bound for every row to report
            // clicks.
            if(mOnItemClickListener!=null){
                mHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
        // One row is reported for an empty list so the placeholder can be drawn: 0 items gives 1
        // row, 3 items gives 3.
        return mList.size() > 0 ? mList.size() : 1;
    }

    class ColleagueViewHolder extends RecyclerView.ViewHolder {

        private TextView mItemTvNo; //序号
        private TextView mItemTvLocation; //地区
        private TextView mItemTvId; //ID
        private TextView mItemTvPartne; //伙伴数

        public ColleagueViewHolder(View view) {
            super(view);

            //初始化控件
            mItemTvNo = view.findViewById(R.id.item_tv_no);
            mItemTvLocation = view.findViewById(R.id.item_tv_location);
            mItemTvId = view.findViewById(R.id.item_tv_id);
            mItemTvPartne = view.findViewById(R.id.item_tv_partne);
        }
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
