/*
 * Shows forum second-level categories from a list of LunTanBean.DataBean, using the same
 * item_fbxx_erji layout and selection styling as Fbxx_Rj_Adapter. Items whose select flag is true
 * get the fblx_yes background with white text; other items get fblx_no with tv_222 text. A tap on
 * an item's name forwards its position, id and category name to the CallBackListener registered
 * through setCallBackListener. The adapter only reads the select flags, so the highlight changes
 * only after the data is updated and the rows are rebound.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanBean;
import com.example.jiuyi.uitls.LogUtil;

import java.util.List;

/**
 * 论坛二级分类
 */
public class Fbxx_Rj_home_Adapter extends RecyclerView.Adapter<Fbxx_Rj_home_Adapter.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<LunTanBean.DataBean> result;

    public Fbxx_Rj_home_Adapter (Context context, List<LunTanBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the layout_ attributes on the item root are dropped instead of being
        // resolved against the RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fbxx_erji, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Made final so the anonymous click listener can read it.
        final LunTanBean.DataBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getCat_name());
        // Logs each item's select flag whenever it is bound.
        LogUtil.e("AAA", "onBindViewHolder: " + wenDuBean.getSelect());
        // The flag alone decides the styling, and both branches set the background and text color,
        // so a recycled row never keeps the previous item's look.
        if (wenDuBean.getSelect()) {
            holder.relat_xz.setBackgroundResource(R.drawable.fblx_yes);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.relat_xz.setBackgroundResource(R.drawable.fblx_no);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.tv_222));
        }

        // The click target is the name TextView only. A new listener is set on every bind, so
        // recycled rows report the bean they now show.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    // The position passed is the one at bind time. The id and name come from the
                    // bean.
                    callBackListener.OnitemListener(position,wenDuBean.getId(),wenDuBean.getCat_name());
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

    /**
     * Null until setCallBackListener is called; clicks are dropped while it is null.
     */
    private CallBackListener callBackListener;

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Callback for a tapped category, carrying its position, id and name.
     */
    public interface CallBackListener {

        void OnitemListener(int position, int id,String catName);
    }


}
