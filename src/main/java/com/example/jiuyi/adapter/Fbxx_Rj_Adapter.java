/*
 * Renders a row of selectable category names from a list of LunTan_EjBean.DataBean, held by
 * reference from the constructor. An item whose select flag is true gets the fblx_yes background
 * and white text; any other item gets fblx_no and tv_222 text. Tapping a name reports its
 * position, id and category name to the CallBackListener set through setCallBackListener. The
 * adapter never changes select flags itself, so the highlight moves only after the beans' flags
 * change and the rows are bound again.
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
import com.example.jiuyi.bean.LunTan_EjBean;
import com.example.jiuyi.uitls.LogUtil;

import java.util.List;

/**
 * 发布信息
 */
public class Fbxx_Rj_Adapter extends RecyclerView.Adapter<Fbxx_Rj_Adapter.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<LunTan_EjBean.DataBean> result;

    public Fbxx_Rj_Adapter(Context context, List<LunTan_EjBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A null parent means the root's layout_ attributes from item_fbxx_erji are not applied
        // against the RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fbxx_erji, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Declared final so the click listener below can capture it.
        final LunTan_EjBean.DataBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getCat_name());
        // Writes the select flag to the log on every bind.
        LogUtil.e("AAA", "onBindViewHolder: " + wenDuBean.getSelect());
        if (wenDuBean.getSelect()) {
            holder.relat_xz.setBackgroundResource(R.drawable.fblx_yes);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.relat_xz.setBackgroundResource(R.drawable.fblx_no);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.tv_222));
        }

        // Only the name text is clickable, not the surrounding relat_xz background. The listener
        // is replaced on each bind, so a recycled row reports its current bean.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    // The first argument is the adapter position fixed at bind time.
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
     * Stays null until setCallBackListener is called; taps are ignored while it is null.
     */
    private CallBackListener callBackListener;

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Receives the tapped item's position, id and category name.
     */
    public interface CallBackListener {

        void OnitemListener(int position, int id,String catName);
    }


}
