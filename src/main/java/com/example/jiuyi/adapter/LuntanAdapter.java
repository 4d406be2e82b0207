/*
 * Binds LunTanBean.DataBean entries to item_luntan rows. Each row shows the category name, a count
 * badge capped at +99, a rounded image, and a nested horizontal Ltxx_fl list of its getCate()
 * entries. Tapping the row container or the nested RecyclerView starts Activity_luntan with the
 * entry's id as the "pid" string extra. A fresh nested adapter and layout manager are attached on
 * every bind.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanBean;
import com.example.jiuyi.ui.luntan.Activity_luntan;

import java.util.List;

public class LuntanAdapter extends RecyclerView.Adapter<LuntanAdapter.ViewHolder> {
    private Context context;
    private List<LunTanBean.DataBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * Overwritten on every bind, so it refers only to the nested adapter of the most recently
     * bound row.
     */
    private Ltxx_fl adapter;

    public LuntanAdapter(Context context, List<LunTanBean.DataBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public LuntanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LuntanAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_luntan, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final LuntanAdapter.ViewHolder holder, final int position) {
        final LunTanBean.DataBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getCat_name());
        // Counts of 99 and above all show +99, and anything below is shown as is, so 150 gives +99
        // and 7 gives +7.
        if (wenDuBean.getCount() >= 99) {
            holder.tv_number.setText("+" + "99");
        } else {
            holder.tv_number.setText("+" + wenDuBean.getCount());
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        // RoundedCorners takes its radius in pixels, so the visible corner size changes with
        // screen density.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(12));
        Glide.with(context).load("http://app-server.example/" + wenDuBean.getPic()).apply(requestOptions).into(holder.img);
        holder.relat_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_luntan.class);
                Bundle bundle = new Bundle();
                // Concatenating with an empty string turns the id into text, so the receiving
                // screen reads pid as a string.
                bundle.putString("pid", "" + wenDuBean.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        adapter = new Ltxx_fl(context,result.get(position).getCate());
        // One span with HORIZONTAL orientation lays the category names out in a single row that
        // scrolls sideways.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        holder.recy_fl.setLayoutManager(manager);
        holder.recy_fl.setAdapter(adapter);
        // Stops the inner list from taking part in nested scrolling with its parent.
        holder.recy_fl.setNestedScrollingEnabled(false);
        // Uses the same target screen and the same pid extra as the row container's listener.
        holder.recy_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_luntan.class);
                Bundle bundle = new Bundle();
                bundle.putString("pid", "" + wenDuBean.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView img;
        RelativeLayout relat_all;
        TextView tv_number;
        TextView tv_fl;
        RecyclerView recy_fl;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            img = itemView.findViewById(R.id.img_title);
            relat_all = itemView.findViewById(R.id.relat_all);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_fl = itemView.findViewById(R.id.tv_fl);
            recy_fl = itemView.findViewById(R.id.recy_fl);
        }
    }
}
