/*
 * Shows category entries (ShopYjBean.DataBean) as item_shop_fl tiles with a name and a picture,
 * and opens Activity_Fenlei for the tapped tile. The constructor's list is held by reference and
 * read on every bind and count.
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

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.ShopYjBean;
import com.example.jiuyi.ui.shop.Activity_Fenlei;

import java.util.List;

public class Shop_FlAdapter extends RecyclerView.Adapter<Shop_FlAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<ShopYjBean.DataBean> result;


    public Shop_FlAdapter(Context context, List<ShopYjBean.DataBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_shop_fl, null));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder( ViewHolder holder, final int position) {
        final ShopYjBean.DataBean wenDuBean = result.get(position);
        holder.tv_name.setText(wenDuBean.getCat_name());
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        // The picture path follows the fixed host prefix. The placeholder shows while the image
        // loads, and the same image shows when the load fails.
        Glide.with(context)
                .load("http://api.example/"+wenDuBean.getPic())
                .apply(options)
                .into(holder.img);
        holder.relat_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_Fenlei.class);
                Bundle bundle = new Bundle();
                // Both extras are Strings: the id comes from "" + getId(), and the position is the
                // index from this bind, so the third tile gives "2". The listener captures the
                // position when the row is bound and does not re-read it on click.
                bundle.putString("id",""+wenDuBean.getId());
                bundle.putString("position",""+position);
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
        public ViewHolder(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name);
            img=view.findViewById(R.id.img);
            relat_all=view.findViewById(R.id.relat_all);
        }
    }
}
