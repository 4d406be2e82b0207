/*
 * Lists goods in an order detail screen, reusing the item_order_tow row layout with name, price,
 * quantity, discount, attribute and thumbnail. The discount row is hidden only when the discount
 * text is empty, so a discount of "0.0" stays visible. When the attribute name is empty, the
 * attribute TextView itself is hidden. Tapping a row opens Activity_xsdz_xq for that row's goods
 * id, so each row links to its own goods, not to the order.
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
import com.example.jiuyi.bean.OrderXqBean;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;

import java.util.List;

public class Item_order_Adapter_Xq extends RecyclerView.Adapter<Item_order_Adapter_Xq.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<OrderXqBean.DataBean.GoodsBean> result;

    public Item_order_Adapter_Xq(Context context, List<OrderXqBean.DataBean.GoodsBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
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
        OrderXqBean.DataBean.GoodsBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getGoods_name());
        holder.tv_price.setText(wenDuBean.getGoods_price());
        // A quantity of 2 shows as "x2".
        holder.tv_num.setText("x" + wenDuBean.getGoods_number() + "");
        // The discount text is set before the visibility check and is kept even when its row is
        // hidden.
        holder.tv_zk.setText(wenDuBean.getDiscount());
        // Only the exact empty string hides the attribute; both branches run, so recycled holders
        // are reset.
        if (wenDuBean.getAttr_name().equals("")) {

            holder.tv_arrt_name.setVisibility(View.GONE);
        } else {
            holder.tv_arrt_name.setVisibility(View.VISIBLE);
        }

        // Text is written even when hidden, so an empty name leaves the view blank.
        holder.tv_arrt_name.setText(wenDuBean.getAttr_name());

        // The test here is against the empty string, so "0.0" would show the discount row.
        if (wenDuBean.getDiscount().equals("")) {

            holder.linner_zhekou.setVisibility(View.GONE);
        } else {

            holder.linner_zhekou.setVisibility(View.VISIBLE);
        }

        // img_fb is the placeholder while loading and the fallback if the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_fb)

                .error(R.mipmap.img_fb);
        Glide.with(context).
                load("http://img.example/" + wenDuBean.getGoods_thumb())
                .apply(options)
                .into(holder.img_shop);


        // The listener captures this row's bean and is replaced on every bind.
        holder.relat_detal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, Activity_xsdz_xq.class);
                Bundle mBundle = new Bundle();
                // The goods id is sent as a string under the key "id", so 17 becomes "17".
                mBundle.putString("id",""+wenDuBean.getGoods_id());
                intent.putExtras(mBundle);
                context.startActivity(intent);

            }
        });






    }


    @Override
    public int getItemCount() {
        return result.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_price, tv_num, tv_zk, tv_tkcg, tv_arrt_name;
        ImageView img_shop;
        private RelativeLayout relat_detal;

        private LinearLayout linner_zhekou;

        /**
         * Views are found once per holder. linner_zhekou is the container whose visibility follows
         * the discount.
         */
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
            relat_detal = (RelativeLayout) view. findViewById(R.id.relat_detal);
        }
    }
}
