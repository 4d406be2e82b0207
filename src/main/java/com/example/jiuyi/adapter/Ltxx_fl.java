/*
 * Shows the category names of one LunTanBean.DataBean as ltxx_fl text rows, with a trailing slash
 * on every entry but the last. LuntanAdapter creates one of these per row and places it in a
 * one-row horizontal layout.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanBean;

import java.util.List;

public class Ltxx_fl extends RecyclerView.Adapter<Ltxx_fl.ViewHolder> {
    private Context context;
    /**
     * Held by reference, and the slash choice depends on its size at bind time. Appending an item
     * therefore leaves the old last row without a slash until that row is rebound.
     */
    private List<LunTanBean.DataBean.CateBean> result;
    private LayoutInflater mLayoutInflater;

    public Ltxx_fl(Context context, List<LunTanBean.DataBean.CateBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public Ltxx_fl.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Ltxx_fl.ViewHolder(mLayoutInflater.inflate(R.layout.ltxx_fl, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull Ltxx_fl.ViewHolder holder, final int position) {
        LunTanBean.DataBean.CateBean bean = result.get(position);
        // Only the final position omits the slash, so names A, B, C read A/, B/ and C. A single
        // entry shows just its name.
        if (position + 1 == result.size()) {
            holder.tv_fl.setText(bean.getCat_name());
        } else {
            holder.tv_fl.setText(bean.getCat_name()+"/");
        }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fl;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_fl = itemView.findViewById(R.id.tv_fl);
        }
    }
}
