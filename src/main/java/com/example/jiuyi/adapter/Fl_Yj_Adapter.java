/*
 * Binds first-level category beans to side rows and marks the row at selectID. The marked row gets
 * the selected state, the zhuti text colour and the bj background; the other rows get the text
 * colour and the shop_side background. The first mark comes from the constructor's string, and
 * later marks come only from setSelectID.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.ShopYjBean;

import java.util.List;

/**
 * First-level categories down the side of the category screen; the chosen one is marked. A tap
 * hands its position and category id to the listener, which chooses it and loads its children.
 */
public class Fl_Yj_Adapter extends RecyclerView.Adapter<Fl_Yj_Adapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<ShopYjBean.DataBean> result;
    /**
     * Row index, not category id; the listener gets both, so it can mark the row and load by id.
     */
    private int selectID;
    private OnMyCheckChangedListener onMyCheckChangedListener;

    public interface OnMyCheckChangedListener {
        void setSelectID(int position, int cat_id);
    }

    /** position: the row chosen at first, "" for the first one. */
    public Fl_Yj_Adapter(Context context, List<ShopYjBean.DataBean> result, String position) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
        // The string must be "" or an integer: "3" marks the fourth row, "" marks the first, and
        // any other text throws NumberFormatException here.
        this.selectID = position.equals("") ? 0 : Integer.parseInt(position);
    }

    public void setSelectID(int selectID) {
        // No rebind follows; rows on screen change only when the caller notifies the adapter.
        this.selectID = selectID;
    }

    public void setOncheckChanged(OnMyCheckChangedListener listener) {
        this.onMyCheckChangedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fl_yj, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ShopYjBean.DataBean bean = result.get(position);
        holder.tv_name.setText(bean.getCat_name());
        boolean selected = position == selectID;
        // setSelected also lets state-based drawables on tv_name react, besides the explicit
        // colours set next.
        holder.tv_name.setSelected(selected);
        holder.tv_name.setTextColor(ContextCompat.getColor(context, selected ? R.color.zhuti : R.color.text));
        holder.tv_name.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.bj : R.color.shop_side));
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyCheckChangedListener != null) {
                    onMyCheckChangedListener.setSelectID(position, bean.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
