/*
 * Shows a list of image paths as pictures, each loaded from a fixed image host with the path
 * appended. A placeholder image is shown while loading and also if loading fails. Taps report the
 * tapped index through OnMyCheckChangedListener, which the caller registers with
 * setOncheckChanged.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;

import java.util.List;

public class Adapter_QuanZi_Img extends RecyclerView.Adapter<Adapter_QuanZi_Img.ViewHolder> {
    private List<String> result;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private OnMyCheckChangedListener mCheckChange;


    public Adapter_QuanZi_Img(Context context, List<String> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_qz_img, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //占位图
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.img_fb)//正在加载中的图片
                .error(R.mipmap.img_fb);//加载失败的图片
        // The stored string is only the path part; for example, a path "a.jpg" is loaded from the
        // host prefix followed by "a.jpg".
        Glide.with(context)
                .load("http://img.example/" + result.get(position))
                .apply(requestOptions)
                .into(holder.img_tp);

        holder.img_tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener registered after rows were bound
                // still receives taps. With no listener set, taps do nothing.
                if (mCheckChange != null) {
                    // Reports the position captured when this row was bound, so the listener can
                    // index the same list that was passed to the constructor.
                    mCheckChange.setSelectID(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_tp;


        public ViewHolder(View view) {
            super(view);

            img_tp = view.findViewById(R.id.img_tp);


        }
    }

    public interface OnMyCheckChangedListener {//点击图片时回调其位置

        void setSelectID(int position);

    }

    public void setOncheckChanged(OnMyCheckChangedListener checkChange) {
        mCheckChange = checkChange;
    }
}
