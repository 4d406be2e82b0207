/*
 * Binds a list of LunTanXxBean.DataBean.NewsBean entries to item_ltxx rows in a RecyclerView. For
 * each row, onBindViewHolder fills in the name and time and a circle-cropped avatar. It picks a
 * label from getType and shows exactly one of three body blocks (picture, video thumbnail or text)
 * from getImg_type. It greys the text when the entry is marked read. The list is held by reference
 * from the constructor, so getItemCount and every bind read whatever it holds at that moment, and
 * a tap on relat_xz hands the entry to Person_ltxx.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanXxBean;
import com.example.jiuyi.ui.person.Person_ltxx;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class Ltxx_Adapter extends RecyclerView.Adapter<Ltxx_Adapter.ViewHolder> {
    private Context context;
    /**
     * This is the caller's List object itself, not a copy, so the caller's later changes to it
     * reach getItemCount and later binds.
     */
    private List<LunTanXxBean.DataBean.NewsBean> result;
    private LayoutInflater mLayoutInflater;

    public Ltxx_Adapter(Context context, List<LunTanXxBean.DataBean.NewsBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public Ltxx_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the root's layout_width and layout_height are
        // not turned into layout params here, and RecyclerView gives the row default params from
        // its LayoutManager.
        return new Ltxx_Adapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_ltxx, null));
    }

    /**
     * The annotation only tells lint that this method needs API 21; it adds no runtime check.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final Ltxx_Adapter.ViewHolder holder, final int position) {
        // Later lines read result.get(position) again, which is the same entry as bean as long as
        // the list is not changed during the bind.
        final LunTanXxBean.DataBean.NewsBean bean = result.get(position);
        holder.tv_name.setText(bean.getNickname());
        holder.tv_time.setText(bean.getAdd_time());
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // The avatar URL is the server base address followed by getPic(), and no placeholder or
        // error image is set for it.
        Glide.with(context).load("http://app-server.example/" + result.get(position).getPic()).apply(requestOptions).into(holder.img_tx);
        // Type 1 gets one label, and any other value, including 0 or a negative, gets the other.
        if (bean.getType() == 1) {
            holder.tv_pl.setText("评论:");
        } else {
            holder.tv_pl.setText("回复:");
        }
        // Every branch sets the visibility of all three body blocks, so a recycled holder never
        // shows the previous entry's block. For example, img_type 2 leaves only relat_video
        // visible, while img_type 0 or 3 falls through to the text branch.
        if (bean.getImg_type() == 1) {
            holder.tv_content.setVisibility(View.GONE);
            holder.relat_video.setVisibility(View.GONE);
            holder.img_tp.setVisibility(View.VISIBLE);
            // Only the first image is loaded. With an empty list no load is started, and img_tp
            // keeps whatever drawable the holder already had.
            if (result.get(position).getImage().size() != 0) {
                // img_fb is shown both while the picture loads and when the load fails.
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_fb).error(R.mipmap.img_fb);
                Glide.with(context).load("http://app-server.example/" + result.get(position).getImage().get(0)).apply(options).into(holder.img_tp);
            }

        } else if (bean.getImg_type() == 2) {
            holder.tv_content.setVisibility(View.GONE);
            holder.relat_video.setVisibility(View.VISIBLE);
            holder.img_tp.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_fb).error(R.mipmap.img_fb);
            // The video block uses the first entry of getImage() as its thumbnail, when there is
            // one, as the image block does.
            if (result.get(position).getImage().size() != 0) {
                Glide.with(context).load("http://app-server.example/" + result.get(position).getImage().get(0)).apply(options).into(holder.img_video);
            }

        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.relat_video.setVisibility(View.GONE);
            holder.img_tp.setVisibility(View.GONE);
            // Only text rows set tv_content's text; picture and video rows hide it and leave its
            // old text in place.
            holder.tv_content.setText(bean.getContent());
        }
        // Read rows (is_read 1) grey out all four text views with R.color.ccc; other rows get the
        // layout's R.color.text back, as a recycled holder may carry a read row's grey.
        if (bean.getIs_read() == 1) {
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.ccc));
            holder.tv_time.setTextColor(ContextCompat.getColor(context, R.color.ccc));
            holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.ccc));
            holder.tv_pl.setTextColor(ContextCompat.getColor(context, R.color.ccc));
        } else {
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.text));
            holder.tv_time.setTextColor(ContextCompat.getColor(context, R.color.text));
            holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.text));
            holder.tv_pl.setTextColor(ContextCompat.getColor(context, R.color.text));
        }
        // A tap opens Person_ltxx with the whole bean under the "Data" extra.
        holder.relat_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Person_ltxx.class);
                Bundle bundle = new Bundle();
                // The entry is read from the list at tap time, using the position captured at bind
                // time. putSerializable needs NewsBean to implement Serializable.
                bundle.putSerializable("Data", result.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so every bind reuses the same
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        RelativeLayout relat_xz;
        TextView tv_time;
        private ImageView img_tx;
        TextView tv_content;
        RelativeLayout relat_video;
        RoundedImageView img_tp;
        /**
         * This is the thumbnail inside relat_video, filled only in the img_type 2 branch.
         */
        RoundedImageView img_video;
        TextView tv_pl;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            relat_xz = itemView.findViewById(R.id.relat_xz);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_tx = itemView.findViewById(R.id.img_tx);
            tv_content = itemView.findViewById(R.id.tv_content);
            relat_video = itemView.findViewById(R.id.relat_video);
            img_tp = itemView.findViewById(R.id.img_tp);
            img_video = itemView.findViewById(R.id.img_video);
            tv_pl = itemView.findViewById(R.id.tv_pl);
        }
    }
}
