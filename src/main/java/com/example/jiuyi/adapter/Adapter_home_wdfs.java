/*
 * Binds follower entries (GuanzhuBean rows) into rows of the item_home_wdgz layout, which the
 * follow-list adapter also uses. Each bind fills in the name and id, loads a circle-cropped avatar
 * with Glide, sets the checkbox label and color from the is_guanzhu code, and hides the checkbox
 * when is_own is 0. A checkbox click is passed to the CallBackListener registered through
 * setCallBackListener, and a row click opens person_grzy for the fan. The adapter never edits the
 * list or re-renders the checkbox after binding; it only reports clicks.
 */
package com.example.jiuyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.GuanZhuBean;
import com.example.jiuyi.ui.person.person_grzy;

import java.util.List;

/**
 * 我的粉丝
 */
public class Adapter_home_wdfs extends RecyclerView.Adapter<Adapter_home_wdfs.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Held by reference from the constructor, and getItemCount and every bind read it directly, so
     * the owner must notify the adapter after changing it.
     */
    private List<GuanZhuBean.DataBean.GuanzhuBean> result;

    public Adapter_home_wdfs(Context context, List<GuanZhuBean.DataBean.GuanzhuBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @NonNull
    @Override
    public Adapter_home_wdfs.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent ViewGroup; the ViewHolder constructor looks up all child views
        // once per inflated item.
        return new Adapter_home_wdfs.ViewHolder(mLayoutInflater.inflate(R.layout.item_home_wdgz, null));
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull Adapter_home_wdfs.ViewHolder holder, final int position) {
        holder.tv_name.setText(result.get(position).getNickname());
        holder.tv_id.setText("id " + result.get(position).getId_number());
        Glide.with(context).load("http://media.example/" + result.get(position).getPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.img_tx);

        // Only codes 2 and 1 are handled: 2 gives a checked "已关注" in color A6, and 1 gives an
        // unchecked "回粉" in color zhuti. Any other code leaves the text, check state and color
        // that the recycled holder last had.
        if (result.get(position).getIs_guanzhu() == 2) {
            holder.checkbox.setChecked(true);
            holder.checkbox.setText("已关注");
            holder.checkbox.setTextColor(context.getResources().getColor(R.color.A6));
        } else if(result.get(position).getIs_guanzhu() == 1) {
            holder.checkbox.setChecked(false);
            holder.checkbox.setText("回粉");
            holder.checkbox.setTextColor(context.getResources().getColor(R.color.zhuti));
        }


        /**
         * 判断是自己显示关注按钮
         */
        if (result.get(position).getIs_own() == 0) {
            holder.checkbox.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind and reads the row at the position captured here.
        // When no callback is registered, a click only toggles the CheckBox's own checked state.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    // The callback gets the fan (from_user_id) and getGuanZhu(), which reads the same
                    // is_guanzhu code that picked the label above.
                    callBackListener.OnCheckListion(result.get(position).getFrom_user_id(), position, result.get(position).getGuanZhu());
                }
            }
        });

        /**
         * 跳转到粉丝的个人主页
         */
        holder.relat_qt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context given to the constructor starts person_grzy, with the fan's
                // from_user_id in the "user_id" int extra.
                Intent intent = new Intent(context, person_grzy.class);
                Bundle bundle = new Bundle();
                // The profile opens for from_user_id, the fan, as the callback does.
                bundle.putInt("user_id", result.get(position).getFrom_user_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows and a null list would
        // throw here.
        return result.size();
    }

    /**
     * Caches the five views of item_home_wdgz once per inflated item, so binds don't repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView img_tx;
        TextView tv_id;
        CheckBox checkbox;
        RelativeLayout relat_qt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_tx = itemView.findViewById(R.id.img_tx);
            tv_id = itemView.findViewById(R.id.tv_id);
            checkbox = itemView.findViewById(R.id.checkbox);
            relat_qt = itemView.findViewById(R.id.relat_qt);

        }
    }

    /**
     * Null until setCallBackListener is called; while it is null, checkbox clicks reach no one.
     */
    private CallBackListener callBackListener;

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener mcallBackListener) {
        this.callBackListener = mcallBackListener;
    }

    public interface CallBackListener {
        /**
         * id is the row's fan (from_user_id) and isCheck is its getGuanZhu() value at click time.
         */
        void OnCheckListion(int id, int psition, boolean isCheck);
    }
}
