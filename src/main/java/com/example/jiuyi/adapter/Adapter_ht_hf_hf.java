/*
 * Shows a list of nested reply comments as RecyclerView rows. Each row has an avatar, a name, a
 * time, the reply text with an optional highlighted reply target, and at most the first attached
 * image. The adapter reads every row straight from the list the caller passed in. It does not
 * delete or reply on its own: those taps go to the CallBackListener the caller sets, and when none
 * is set they do nothing. A tap on the user area opens person_grzy with that row's user_id.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.LtxqXqXqBean;
import com.example.jiuyi.ui.person.person_grzy;

import java.util.List;

public class Adapter_ht_hf_hf extends RecyclerView.Adapter<Adapter_ht_hf_hf.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private CallBackListener callBackListener;
    private Context context;
    /**
     * This is the caller's list, not a copy. Item count and every bind read from it, so the caller
     * must notify the adapter after changing it.
     */
    private List<LtxqXqXqBean.DataBean.CommentBean> result;

    public Adapter_ht_hf_hf(Context context, List<LtxqXqXqBean.DataBean.CommentBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The row is inflated with a null parent, so its root layout params are not resolved
        // against the RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_ht_hf_hf, null));
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Type 2 shows the content as it is. Type 3 adds a fixed reply label and the target
        // nickname in front of it. Any other type leaves the text empty.
        String content = "";
        if (result.get(position).getType() == 2) {
            content = result.get(position).getContent();
        } else if (result.get(position).getType() == 3) {
            // The string is parsed as HTML below, so only the font span is colored. For example,
            // nickname A and content hi show as the label, then A and the full-width colon in
            // green, then hi in plain text.
            content = "回复 " + "<font color='#72BD48'>" + result.get(position).getReturn_nickname() + "：" + "</font>" + result.get(position).getContent();
        }

        // The delete button shows only for rows whose is_own is 1; every other value hides it.
        if (result.get(position).getIs_own() == 1) {
            holder.tv_shanchu.setVisibility(View.VISIBLE);
        } else {
            holder.tv_shanchu.setVisibility(View.GONE);
        }

        holder.tv_ht_hf.setText(Html.fromHtml(content));
        holder.tv_name.setText(result.get(position).getNickname());
        holder.tv_time.setText(result.get(position).getAdd_time());

        // The avatar path is appended to the fixed media host and drawn cropped to a circle.
        Glide.with(context).load("http://media.example/" + result.get(position).getPic()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.img_tx_pt);
        // getImage() must not be null, since size() is called on it. Only the first image is
        // shown, however many the list holds.
        if (result.get(position).getImage().size() != 0) {
            holder.img_pl.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://media.example/" + result.get(position).getImage().get(0)).into(holder.img_pl);
        } else {
            holder.img_pl.setVisibility(View.GONE);
        }
        holder.tv_ht_hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    // Passes type 3 with this row's id and nickname, so the host can start a reply
                    // that targets this comment.
                    callBackListener.OnHfListion(3, result.get(position).getId(), result.get(position).getNickname());
                }
            }
        });
        holder.relat_tz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, person_grzy.class);
                Bundle bundle = new Bundle();

                // The profile screen reads the id under the key user_id.
                bundle.putInt("user_id", result.get(position).getUser_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.tv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    // Only the comment id is passed on. This adapter never removes the row from
                    // its list itself.
                    callBackListener.OnDelatListion(result.get(position).getId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binds only set their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_tx_pt;
        TextView tv_name;
        TextView tv_time;
        TextView tv_ht_hf;
        TextView tv_shanchu;
        private ImageView img_pl;
        private RelativeLayout relat_tz;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_ht_hf = (TextView) view.findViewById(R.id.tv_ht_hf);
            img_tx_pt = (ImageView) view.findViewById(R.id.img_tx_pt);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            img_pl = (ImageView) view.findViewById(R.id.img_pl);
            relat_tz = (RelativeLayout) view.findViewById(R.id.relat_tz);
            tv_shanchu = (TextView) view.findViewById(R.id.tv_shanchu);
        }
    }


    public interface CallBackListener {
        void OnDelatListion(int id);

        void OnHfListion(int type, int id, String nickname);
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

}
