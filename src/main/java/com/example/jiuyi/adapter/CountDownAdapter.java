/*
 * Binds goods beans to tiles and runs one main-thread ticker. Once a second while the adapter is
 * attached to a RecyclerView, the ticker takes 1000 ms off every positive daojishi_second in the
 * list it was given and redraws all tiles. Binding reads the same beans, so the time shown is
 * whatever the ticker has left in them, and the caller's beans are changed in place.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.QgBean;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;

import java.util.List;

/**
 * Goods tiles: name, prices, discount badge, sales, the 限时/折扣 mark and, while a flash sale runs,
 * its time left, counted down every second. A tile opens the goods' detail.
 */
public class CountDownAdapter extends RecyclerView.Adapter<CountDownAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<QgBean> result;
    /**
     * Main-looper handler, so the ticker runs on the thread that binds rows and never races
     * onBindViewHolder over the beans.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself on every run, even when nothing changed, so it keeps running until
     * onDetachedFromRecyclerView removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean changed = false;
            for (QgBean bean : result) {
                if (bean.getDaojishi_second() > 0) {
                    // Clamped at 0: a bean with 400 ms left goes to 0, not -600, so its time hides
                    // on the next bind instead of showing negative numbers.
                    bean.setDaojishi_second(Math.max(0, bean.getDaojishi_second() - 1000));
                    changed = true;
                }
            }
            // Redraws only when some count moved; once every count has reached 0, each tick
            // redraws nothing.
            if (changed) {
                notifyDataSetChanged();
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * result is kept by reference, not copied: the ticker writes into its beans, and getItemCount
     * follows its size.
     */
    public CountDownAdapter(Context context, List<QgBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_count_down, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final QgBean bean = result.get(position);
        holder.tv_name.setText(bean.getGoods_name());
        holder.tv_shop_price.setText(bean.getShop_price());
        holder.tv_mark_price.setText(bean.getNow_price());
        holder.tv_zk.setText(bean.getDiscount());
        // The badge hides only when the discount text is exactly "0.0"; "0" or "0.00" still shows
        // it.
        holder.relat_zk.setVisibility(bean.getDiscount().equals("0.0") ? View.GONE : View.VISIBLE);
        holder.tv_sales.setText("已有" + bean.getSales() + "人付款");
        // is_qgou 1 shows img_xianshi and 0 shows img_zhekou; any other value shows neither.
        holder.img_xianshi.setVisibility(bean.getIs_qgou() == 1 ? View.VISIBLE : View.GONE);
        holder.img_zhekou.setVisibility(bean.getIs_qgou() == 0 ? View.VISIBLE : View.GONE);
        // The time shows only for is_qgou 1 with time left; when the ticker brings it to 0, the
        // next rebind hides it.
        if (bean.getIs_qgou() == 1 && bean.getDaojishi_second() > 0) {
            // Milliseconds become whole seconds, then hours, minutes and seconds: 3,725,000 ms is
            // 3725 s, 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, shown as 1小时2分5秒. Hours
            // are not wrapped, so 90,000 s shows 25小时0分0秒.
            long second = bean.getDaojishi_second() / 1000;
            holder.tv_time.setText(second / 3600 + "小时" + second / 60 % 60 + "分" + second % 60 + "秒");
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        // The thumb path is appended to a fixed host; img_fb shows both while loading and when the
        // load fails.
        Glide.with(context).load("http://shop.example/" + bean.getGoods_thumb()).apply(options).into(holder.img);
        // bean is final, so the listener opens the goods bound to this row and sends its goods_id
        // as a string under "id".
        holder.linner_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_xsdz_xq.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + bean.getGoods_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Any pending tick is removed first, so attaching again never leaves two tickers each
        // taking 1000 ms a second.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Stops the ticker; the counts then stay frozen in the beans until the adapter is attached
        // again.
        handler.removeCallbacks(tick);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_shop_price, tv_mark_price, tv_zk, tv_sales, tv_time;
        ImageView img, img_xianshi, img_zhekou;
        LinearLayout linner_all;
        RelativeLayout relat_zk;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_shop_price = view.findViewById(R.id.tv_shop_price);
            tv_mark_price = view.findViewById(R.id.tv_mark_price);
            tv_zk = view.findViewById(R.id.tv_zk);
            tv_sales = view.findViewById(R.id.tv_sales);
            tv_time = view.findViewById(R.id.tv_time);
            img = view.findViewById(R.id.img);
            img_xianshi = view.findViewById(R.id.img_xianshi);
            img_zhekou = view.findViewById(R.id.img_zhekou);
            linner_all = view.findViewById(R.id.linner_all);
            relat_zk = view.findViewById(R.id.relat_zk);
        }
    }
}
