/*
 * Lists level-one forum categories as tappable rows and marks the row whose position equals
 * selected, which starts at 0. A tap does not move the mark itself. It reports position, id and
 * name to the listener, which may call setSelectID and then refresh the list so that the mark
 * moves.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanBean;

import java.util.List;

/**
 * 发布信息：论坛一级分类. The chosen row is marked; the first one is chosen at the start.
 */
public class Fbxx_Yj_Adapter extends RecyclerView.Adapter<Fbxx_Yj_Adapter.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<LunTanBean.DataBean> result;
    /**
     * Position of the marked row. 0 marks the first row before any tap, and a value past the end
     * marks no row.
     */
    private int selected = 0;
    private OnMyCheckChangedListener mCheckChange;

    public Fbxx_Yj_Adapter(Context context, List<LunTanBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    /** Marks the row at position as the chosen one. */
    public void setSelectID(int position) {
        // Only stores the position; rows already on screen keep their old look until the caller
        // makes the adapter rebind them.
        selected = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fbxx_yiji, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final LunTanBean.DataBean bean = result.get(position);
        holder.tv_name.setText(bean.getCat_name());
        // Both branches set the background and the text colour, so a recycled row that was marked
        // before is reset.
        if (selected == position) {
            holder.relat_xz.setBackgroundResource(R.drawable.fblx_yes);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.relat_xz.setBackgroundResource(R.drawable.fblx_no);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.tv_222));
        }
        // position is the one this row had when it was bound; with no listener set, the tap does
        // nothing.
        holder.relat_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckChange != null) {
                    mCheckChange.setSelectID(position, bean.getId(), bean.getCat_name());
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
        RelativeLayout relat_xz;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            relat_xz = view.findViewById(R.id.relat_xz);
        }
    }

    /** A level-one category was tapped: its row, id and name. */
    public interface OnMyCheckChangedListener {
        void setSelectID(int position, int id, String name);
    }

    public void setOncheckChanged(OnMyCheckChangedListener checkChange) {
        mCheckChange = checkChange;
    }
}
