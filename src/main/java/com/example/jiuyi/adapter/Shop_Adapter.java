/*
 * Binds a list of ShopListBean.DataBean.GoodsBean items to item_shop rows in a RecyclerView,
 * showing name, two prices, a discount badge, a sales count and a thumbnail. The constructor keeps
 * the caller's list by reference and reads it on every bind and count, so the caller owns it and
 * must notify the adapter after changing it. Tapping a row opens Activity_xsdz_xq and passes the
 * item's id as a string extra.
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.ShopListBean;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.RoundedCornersTransformation;

import java.util.List;

public class Shop_Adapter extends RecyclerView.Adapter<Shop_Adapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Backing list; getItemCount returns its size, so it must be non-null before the RecyclerView
     * asks for a count.
     */
    private List<ShopListBean.DataBean.GoodsBean> result;


    public Shop_Adapter(Context context, List<ShopListBean.DataBean.GoodsBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_shop, null));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder( ViewHolder holder, int position) {
        // The item is read afresh for this position on each call, because the holder may be a
        // recycled one that last showed another item.
        final ShopListBean.DataBean.GoodsBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getGoods_name());
        holder.tv_shop_price.setText(wenDuBean.getShop_price());
        holder.tv_mark_price.setText(wenDuBean.getNow_price());
        holder.tv_zk.setText(wenDuBean.getDiscount());
        // A plain string compare, so the badge hides only when the discount text is exactly "0.0";
        // a value such as "8.5" shows it. Both branches set visibility so a recycled row never
        // keeps the previous item's badge state.
        if(wenDuBean.getDiscount().equals("0.0")){
            holder.relat_zk.setVisibility(View.GONE);
        }else{
            holder.relat_zk.setVisibility(View.VISIBLE);
        }
        LogUtil.e("AAA","AAA"+wenDuBean.getSales());
        // The sales count is wrapped in a fixed caption; for example, sales of 12 gives 已有12人付款.
        holder.tv_sales.setText("已有"+wenDuBean.getSales()+"人付款");
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        RoundedCornersTransformation topLeft = new RoundedCornersTransformation(8, 0,
                RoundedCornersTransformation.CornerType.TOP_LEFT);
        RoundedCornersTransformation  topRight = new RoundedCornersTransformation(8, 0,
                RoundedCornersTransformation.CornerType.TOP_RIGHT);
        // Center crop runs first, then the TOP_LEFT and TOP_RIGHT transformations in that order,
        // so the corner shaping works on the already cropped bitmap.
        MultiTransformation mulTransformation = new MultiTransformation(new CenterCrop(), topLeft, topRight);
        Glide.with(context)
                .load("http://api.example/"+wenDuBean.getGoods_thumb())
                .apply(RequestOptions.bitmapTransform(mulTransformation))
                .into(holder.img);
        holder.linner_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_xsdz_xq.class);
                Bundle bundle = new Bundle();
                // The id is stored as a String through "" + getId(), so Activity_xsdz_xq must read
                // it with getString. The final local lets the listener keep the item bound here.
                bundle.putString("id",""+wenDuBean.getId());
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
        LinearLayout linner_all;
        TextView tv_shop_price;
        TextView  tv_mark_price;
        TextView tv_zk;
        RelativeLayout relat_zk;
        TextView tv_sales,tv_lx;
        public ViewHolder(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name);
            img=view.findViewById(R.id.img);
            linner_all=view.findViewById(R.id.linner_all);
            tv_shop_price=view.findViewById(R.id.tv_shop_price);
            tv_mark_price=view.findViewById(R.id.tv_mark_price);
            tv_zk=view.findViewById(R.id.tv_zk);
            tv_sales=view.findViewById(R.id.tv_sales);
            relat_zk=view.findViewById(R.id.relat_zk);
        }
    }
}
