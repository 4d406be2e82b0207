/*
 * Lists top-level comments, each with its own nested list of replies driven by Adapter_Home_xq_pj.
 * Each row shows the nickname, like count, an author badge, a circular avatar and the content with
 * its time, and sets the like box from the bound data. Like taps and reply taps from both levels
 * go through the one CallBackListener held here; the nested adapter's events are forwarded to it
 * with the reply level's type value kept. Avatar taps either open person_grzy for that user or,
 * for rows flagged as platform-posted, show a toast.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.HomePjBean;
import com.example.jiuyi.ui.person.person_grzy;
import com.example.jiuyi.uitls.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Home_xq extends RecyclerView.Adapter<Adapter_Home_xq.ViewHolder> {
    private List<HomePjBean.DataBean.WenanCommentBean> result = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    private int selected = -1;

    private Adapter_Home_xq.CallBackListener callBackListener;

    public void setSelection(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public Adapter_Home_xq(Context context, List<HomePjBean.DataBean.WenanCommentBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;

    }


    @Override
    public Adapter_Home_xq.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Adapter_Home_xq.ViewHolder(mLayoutInflater.inflate(R.layout.item_home_xq, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final Adapter_Home_xq.ViewHolder holder, final int position) {
        holder.tv_name.setText(result.get(position).getNickname());
        holder.tv_number.setText(result.get(position).getDianzan_count());


        // Escaping the user text first keeps any tags in it literal, while the appended time is
        // real markup that fromHtml renders small and grey. For example, content "a<b" shows as
        // "a<b" followed by the time.
        String text = Html.escapeHtml(result.get(position).getContent())
                + "&ensp<font color='#888888'><small>"
                + result.get(position).getAdd_time() + "</small></font>";
        holder.tv_content.setText(Html.fromHtml(text));

        if (result.get(position).getIs_zuozhe() == 1) {
            holder.tv_zz.setVisibility(View.VISIBLE);
        } else {
            holder.tv_zz.setVisibility(View.GONE);
        }

        // Set on every bind because recycled holders keep the previous row's checked state. 0
        // means unchecked and any other value means checked.
        if (result.get(position).getIs_dianzan() == 0) {
            holder.checkbox.setChecked(false);
        } else {
            holder.checkbox.setChecked(true);
        }


        Glide.with(context)
                .load("http://img.example/" + result.get(position).getPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.img_tx);

        // The box toggles itself on tap and only the comment id is reported, so the shown state
        // follows getIs_dianzan again on the next bind.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    callBackListener.OnCheckListion(result.get(position).getId());
                }

            }


        });

        holder.relat_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener!=null){
                    // Type 2 marks a tap on a top-level comment. Replies report 3 through the
                    // nested adapter, so the receiver of OnPl can tell the two apart.
                    callBackListener.OnPl(result.get(position).getId(),result.get(position).getNickname(),2,result.get(position).getIs_own(),result.get(position).getContent(),result.get(position).getUser_id());
                }
            }
        });


        // A new nested adapter and a single-column vertical layout are built on every bind, so the
        // replies always match the bound comment.
        Adapter_Home_xq_pj adapter_home_xq_pj = new Adapter_Home_xq_pj(context, result.get(position).getComment());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        //设置布局管理器
        holder.recy_pl.setLayoutManager(staggeredGridLayoutManager);
        holder.recy_pl.setAdapter(adapter_home_xq_pj);
        // Turning off nested scrolling lets the outer list do all the scrolling while the inner
        // reply list lays out inside the row.
        holder.recy_pl.setNestedScrollingEnabled(false);
        // Forwards both reply events to this adapter's listener, mapping OnPjListion onto OnPl
        // with the arguments unchanged.
        adapter_home_xq_pj.setCallBackListener(new Adapter_Home_xq_pj.CallBackListener() {
            @Override
            public void OnCheckListion(int id) {
                callBackListener.OnCheckListion(id);
            }

            @Override
            public void OnPjListion(int id, String name, int type, int is_own, String content, int user_id) {
                callBackListener.OnPl(id,name,type,is_own,content,user_id);
            }
        });

        // Both branches set a listener, so a recycled avatar never keeps the previous row's
        // action. A flag of 1 shows a toast instead of opening a profile.
        if (result.get(position).getIs_houtai() == 1){
            holder.img_tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(context,"该信息为平台发布信息,无法查看主页");
                }
            });
        }else {
            holder.img_tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile screen receives the row's user id in the user_id extra.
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

        RecyclerView recy_pl;

        private RelativeLayout relat_pl;
        private CheckBox checkbox;
        private ImageView img_tx;


        public ViewHolder(View view) {
            super(view);


            tv_name = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_content);
            tv_number = view.findViewById(R.id.tv_number);
            recy_pl = view.findViewById(R.id.recy_pl);
            checkbox = view.findViewById(R.id.checkbox);
            img_tx = view.findViewById(R.id.img_tx);
            relat_pl = view.findViewById(R.id.relat_pl);
            tv_zz = view.findViewById(R.id.tv_zz);


        }
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }


    /**
     * Callbacks for the like box, which carries the comment id only, and for reply taps, which
     * carry the id, nickname, level type, ownership flag, text and author id.
     */
    public interface CallBackListener {
        void OnCheckListion(int id);

        void OnPl(int id, String name, int type, int is_own, String content, int user_id);
    }

}
