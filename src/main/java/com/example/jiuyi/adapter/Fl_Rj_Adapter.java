/*
 * Binds second-level category beans to tiles that show a name and a picture loaded with Glide. The
 * tiles take no taps, and the list given to the constructor is read for both the count and the
 * rows.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.ShopEjBean;

import java.util.List;

/** Second-level categories of the chosen first-level one: picture and name. */
public class Fl_Rj_Adapter extends RecyclerView.Adapter<Fl_Rj_Adapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Held by reference: a caller that changes this list must notify the adapter before the count
     * and the rows agree again.
     */
    private List<ShopEjBean.DataBean> result;

    public Fl_Rj_Adapter(Context context, List<ShopEjBean.DataBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_fl_rj, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopEjBean.DataBean bean = result.get(position);
        holder.tv_name.setText(bean.getCat_name());
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        // The picture path is appended to a fixed host, and img_fb shows both while loading and
        // when the load fails, so a tile with a missing pic still shows a picture.
        Glide.with(context).load("http://api.example/" + bean.getPic()).apply(options).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView img;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            img = view.findViewById(R.id.img);
        }
    }
}
