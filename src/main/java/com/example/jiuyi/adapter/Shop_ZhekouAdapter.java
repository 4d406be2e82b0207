/*
 * Renders discounted goods (QgBeanTow.DataBean.GoodsBean) as item_zk cards, each showing the
 * current price, the struck-through shop price and a rounded thumbnail. The click on every card
 * opens the same Activity_xsdz screen with no extras, so nothing about the tapped item is passed
 * on. The list given to the constructor is held by reference and read on each bind.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.QgBeanTow;
import com.example.jiuyi.ui.shop.Activity_xsdz;

import java.util.List;

public class Shop_ZhekouAdapter extends RecyclerView.Adapter<Shop_ZhekouAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<QgBeanTow.DataBean.GoodsBean> result;


    public Shop_ZhekouAdapter(Context context, List<QgBeanTow.DataBean.GoodsBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_zk, null));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder( ViewHolder holder, int position) {
        final QgBeanTow.DataBean.GoodsBean wenDuBean = result.get(position);
        // now_price goes into tv_price. shop_price goes into tv_pirce_yj, which is drawn as the
        // former price.
        holder.tv_price.setText(wenDuBean.getNow_price());
        holder.tv_pirce_yj.setText(wenDuBean.getShop_price());
        // Applied on every bind, so each holder, whether new or recycled, shows the shop price
        // struck through.
        holder.tv_pirce_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        // Glide's RoundedCorners with a 12-pixel radius on all four corners. This request applies
        // only that transform to the load.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(12));
        Glide.with(context)
                .load("http://api.example/"+wenDuBean.getGoods_thumb())
                .apply(requestOptions)
                .into(holder.img);
        holder.relat_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no item data, so every card leads to the same screen.
                Intent intent = new Intent(context, Activity_xsdz.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the list kept from the constructor.
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_price,tv_lx;
        ImageView img;
        RelativeLayout relat_all;
        TextView tv_pirce_yj;
        public ViewHolder(View view) {
            super(view);
            tv_price=view.findViewById(R.id.tv_price);
            img=view.findViewById(R.id.img);
            relat_all=view.findViewById(R.id.relat_all);
            tv_pirce_yj=view.findViewById(R.id.tv_pirce_yj);
        }
    }
}
