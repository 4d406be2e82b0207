/*
 * Lists the replies under one comment; each row shows the nickname, like count, author badge,
 * circular avatar and the content followed by its time. Adapter_Home_xq creates one of these for
 * each bound comment and installs a CallBackListener that passes events on to the outer listener.
 * Tapping a reply row reports it with type 3 and tapping the like box reports its id. Tapping the
 * avatar opens person_grzy or, for platform-posted rows, shows a toast.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.HomePjBean;
import com.example.jiuyi.ui.person.person_grzy;
import com.example.jiuyi.uitls.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Home_xq_pj extends RecyclerView.Adapter<Adapter_Home_xq_pj.ViewHolder> {
    private List<HomePjBean.DataBean.WenanCommentBean.CommentBean> result = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    private int selected = -1;

    private CallBackListener callBackListener;

    public void setSelection(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public Adapter_Home_xq_pj(Context context, List<HomePjBean.DataBean.WenanCommentBean.CommentBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Adapter_Home_xq_pj.ViewHolder(mLayoutInflater.inflate(R.layout.item_home_xq_pj, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_name.setText(result.get(position).getNickname());
        holder.tv_number.setText(result.get(position).getDianzan_count());

        // Only a flag of exactly 1 shows the author badge. Any other value hides it, which also
        // clears a badge left on a recycled view.
        if (result.get(position).getIs_zuozhe() == 1) {
            holder.tv_zz.setVisibility(View.VISIBLE);
        } else {
            holder.tv_zz.setVisibility(View.GONE);
        }

        //获取图片
        Glide.with(context)
                .load("http://img.example/" + result.get(position).getPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.img_tx_pl);

        // User text is escaped so its own tags show literally, and only the appended time is
        // rendered as small grey markup. For example, "hi" is followed by the time in grey.
        String text = Html.escapeHtml(result.get(position).getContent())
                + "&ensp<font color='#888888'><small>"
                + result.get(position).getAdd_time()
                + "</small></font>";

        holder.tv_content.setText(Html.fromHtml(text));

        holder.relat_pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener!=null){
                    // Type 3 marks a reply. The outer adapter reports top-level comments with 2,
                    // and both reach the same OnPl handler.
                    callBackListener.OnPjListion(result.get(position).getId(),result.get(position).getNickname(),3,result.get(position).getIs_own(),result.get(position).getContent(),result.get(position).getUser_id());
                }
            }
        });

        // Reset on every bind because recycled holders keep the previous row's checked state. Here
        // only 1 means liked.
        if (result.get(position).getIs_dianzan() == 1) {
            holder.checkbox_pl.setChecked(true);
        } else {
            holder.checkbox_pl.setChecked(false);
        }

        // Reports only the reply id. The box toggles itself, and the shown state follows
        // getIs_dianzan again when the row is rebound.
        holder.checkbox_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.OnCheckListion(result.get(position).getId());
            }
        });

        // Both branches replace the avatar listener, so a recycled view never keeps another row's
        // action. A flag of 1 marks a platform-posted row, which gets a toast instead of a
        // profile.
        if (result.get(position).getIs_houtai() == 1){
            holder.img_tx_pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(context,"该信息为平台发布信息,无法查看主页");
                }
            });
        }else {
            holder.img_tx_pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile screen with the reply author's id in the user_id extra.
                    Intent intent = new Intent(context, person_grzy.class);
                    Bundle b = new Bundle();
                    b.putInt("user_id", result.get(position).getUser_id());
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tv_name;
        TextView tv_content;
        TextView tv_number;
        TextView tv_zz;

        private CheckBox checkbox_pl;
        private ImageView img_tx_pl;
        RelativeLayout relat_pj;

        public ViewHolder(View view) {
            super(view);


            tv_name = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_content);
            tv_number = view.findViewById(R.id.tv_number);
            img_tx_pl = view.findViewById(R.id.img_tx_pl);
            tv_zz = view.findViewById(R.id.tv_zz);
            relat_pj = view.findViewById(R.id.relat_pj);
            checkbox_pl = view.findViewById(R.id.checkbox_pl);


        }
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }


    /**
     * OnCheckListion carries the reply id for a like tap. OnPjListion carries the id, nickname,
     * level type 3, ownership flag, text and author id.
     */
    public interface CallBackListener {
        void OnCheckListion(int id);

        void OnPjListion(int id,String name,int type,int is_own,String content,int user_id);
    }

}
