/*
 * Shows a list of users, each with a nickname, a circular avatar and a tv_qxlh button, taken from
 * a list the caller passes in and keeps. Tapping that button reports the row's id through
 * CallBackListener, which the caller sets with setCallBackListener. The adapter does not remove
 * the row itself, so the caller must update the list and notify the adapter to change what is
 * shown.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.HudBean;

import java.util.List;

public class Adapter_hmd extends RecyclerView.Adapter<Adapter_hmd.ViewHolder> {
    private List<HudBean.DataBean.LaheiBean> result;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private CallBackListener callBackListener;

    public Adapter_hmd(Context context, List<HudBean.DataBean.LaheiBean> result){
        this.mLayoutInflater=LayoutInflater.from(context);
        this.context=context;
        this.result=result;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                mLayoutInflater.inflate(R.layout.item_hmd, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_nicheng.setText(result.get(position).getNickname());

        // The avatar path is appended to a fixed image host prefix and cropped to a circle before
        // display.
        Glide.with(context)
                .load("http://img.example/" + result.get(position).getPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.img_tx);

        // Set on every bind so a recycled button always carries the current row. The listener is
        // looked up at tap time, and with none set the tap does nothing.
        holder.tv_qxlh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackListener!=null){
                    callBackListener.OnQuxiaoListion(result.get(position).getId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tv_nicheng;
        ImageView img_tx;
        TextView tv_qxlh;

        public ViewHolder(View view) {
            super(view);


            tv_nicheng = view.findViewById(R.id.tv_nicheng);
            img_tx = view.findViewById(R.id.img_tx);
            tv_qxlh = view.findViewById(R.id.tv_qxlh);




        }
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }


    /**
     * Implemented by the caller to act on the id of the row whose tv_qxlh was tapped.
     */
    public interface CallBackListener{
        void OnQuxiaoListion(int id);

    }


}
