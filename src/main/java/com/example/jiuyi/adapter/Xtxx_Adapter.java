/*
 * Shows system messages (XtxxBean.DataBean.NewsBean) as item_xtxx rows, each with a title, time,
 * rich-text profile and picture, greyed out once read. Tapping a row opens Person_xtxx_xq with the
 * message id. The constructor's list is held by reference and read on every bind and count, so
 * changes to it need an adapter notification.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.XtxxBean;
import com.example.jiuyi.ui.luntan.Person_xtxx_xq;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zzhoujay.richtext.RichText;

import java.util.List;

public class Xtxx_Adapter extends RecyclerView.Adapter<Xtxx_Adapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Must stay non-null, because getItemCount returns its size.
     */
    private List<XtxxBean.DataBean.NewsBean> result;

    public Xtxx_Adapter(Context context, List<XtxxBean.DataBean.NewsBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_xtxx, null));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(ViewHolder holder, int position) {
        final XtxxBean.DataBean.NewsBean wenDuBean = result.get(position);
        // The profile goes through RichText, which renders formatted content into tv_content
        // rather than setting it as plain text.
        RichText.from(wenDuBean.getProfile()).into(holder.tv_content);
        holder.tv_name.setText(wenDuBean.getTitle());
        holder.tv_time.setText(wenDuBean.getAdd_time());
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        // The picture path follows the fixed host prefix. The placeholder shows while loading and
        // again if the load fails.
        Glide.with(context)
                .load("http://api.example/" + wenDuBean.getPic())
                .apply(options)
                .into(holder.img_xtxx);
        // Only items whose is_read equals 1 get the grey colour. Any other value gets the layout's
        // R.color.text back, as a recycled holder may carry a read item's grey.
        if (wenDuBean.getIs_read() == 1) {
            // All three text views change together, so a row never mixes the two colours.
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.ccc));
            holder.tv_time.setTextColor(ContextCompat.getColor(context, R.color.ccc));
            holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.ccc));

        } else {
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.text));
            holder.tv_time.setTextColor(ContextCompat.getColor(context, R.color.text));
            holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.text));
        }
        holder.relat_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Person_xtxx_xq.class);
                Bundle bundle = new Bundle();
                // Unlike the shop adapters, the id goes in as an int, so Person_xtxx_xq must read
                // it with getInt. This listener does not change the item's read state.
                bundle.putInt("id", wenDuBean.getId());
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
        RelativeLayout relat_xz;
        TextView tv_time;
        TextView tv_content;
        RoundedImageView img_xtxx;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            relat_xz = view.findViewById(R.id.relat_xz);
            tv_time = view.findViewById(R.id.tv_time);
            tv_content = view.findViewById(R.id.tv_content);
            img_xtxx = view.findViewById(R.id.img_xtxx);
        }
    }
}
