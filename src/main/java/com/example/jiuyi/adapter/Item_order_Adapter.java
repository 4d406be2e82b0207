/*
 * Lists the goods of one order in the item_order_tow row layout, showing name, price, quantity
 * with an x prefix, and a thumbnail with a placeholder. The attribute row is shown only when the
 * attribute name is non-empty. The discount row is hidden only when the discount text is exactly
 * "0.0". The order status and order id passed at construction set the refund badge and the click
 * target for every row.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.OrderBeans;
import com.example.jiuyi.ui.person.order.Order_xq;

import java.util.List;

public class Item_order_Adapter extends RecyclerView.Adapter<Item_order_Adapter.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<OrderBeans.DataBean.OrderBean.GoodsBean> result;
    /**
     * These fields are set once in the constructor and are the same for all rows.
     */
    private int statusCode,id;

    /**
     * Lists the goods of one order. statusCode and id apply to every row, so all rows share the badge
     * rule and open the same order.
     */
    public Item_order_Adapter(Context context, List<OrderBeans.DataBean.OrderBean.GoodsBean> result, int statusCode, int id) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
        this.statusCode = statusCode;
        this.id = id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is null here, so the XML root's layout_* attributes are not applied against
        // the list.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_order_tow, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderBeans.DataBean.OrderBean.GoodsBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getGoods_name());
        holder.tv_price.setText(wenDuBean.getGoods_price());
        // A quantity of 3 shows as "x3".
        holder.tv_num.setText("x" + wenDuBean.getGoods_number() + "");

        // Only the exact empty string hides the row; whitespace or any other text shows it.
        if (wenDuBean.getAttr_name().equals("")) {

            holder.relat_arrt.setVisibility(View.GONE);

        } else {
            holder.relat_arrt.setVisibility(View.VISIBLE);

        }

        // Text is set even when the row is hidden, so a recycled holder never shows an old
        // attribute later.
        holder.tv_arrt_name.setText(wenDuBean.getAttr_name());

        // img_fb is shown while the image loads and again if the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        Glide.with(context).
                load("http://img.example/" + wenDuBean.getGoods_thumb())
                .apply(options)
                .into(holder.img_shop);


        // This is an exact string match, so "0" or "0.00" would still show the discount row.
        if (wenDuBean.getDiscount().equals("0.0")) {

            holder.linner_zhekou.setVisibility(View.GONE);
        } else {

            holder.linner_zhekou.setVisibility(View.VISIBLE);
        }

        // The discount text is always set, whether or not its row is visible.
        holder.tv_zk.setText(wenDuBean.getDiscount());

        // statusCode 6 is the only value that shows tv_tkcg. The else branch resets it for recycled
        // holders.
        if (statusCode == 6) {
            holder.tv_tkcg.setVisibility(View.VISIBLE);

        } else {
            holder.tv_tkcg.setVisibility(View.GONE);
        }

        // Every row opens the same order detail, not the detail of its own goods.
        holder.relat_detal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, Order_xq.class);
                Bundle mBundle = new Bundle();
                // The id is passed as a string, so an id of 42 becomes "42".
                mBundle.putString("order_id", "" + id);
                intent.putExtras(mBundle);
                context.startActivity(intent);


            }
        });


    }


    @Override
    public int getItemCount() {
        return result.size();
    }


    /**
     * Views are looked up once per holder and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_price, tv_num, tv_zk, tv_tkcg, tv_arrt_name;
        ImageView img_shop;
        private RelativeLayout relat_detal;
        private LinearLayout linner_zhekou;
        private RelativeLayout relat_arrt;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            img_shop = (ImageView) view.findViewById(R.id.img_shop);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_tkcg = (TextView) view.findViewById(R.id.tv_tkcg);
            tv_zk = (TextView) view.findViewById(R.id.tv_zk);
            linner_zhekou = (LinearLayout) view.findViewById(R.id.linner_zhekou);
            tv_arrt_name = (TextView) view.findViewById(R.id.tv_arrt_name);
            relat_arrt = (RelativeLayout) view.findViewById(R.id.relat_arrt);
            relat_detal = (RelativeLayout) view.findViewById(R.id.relat_detal);
        }
    }
}
