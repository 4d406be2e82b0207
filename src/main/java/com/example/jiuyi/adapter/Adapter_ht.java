/*
 * Renders forum posts (LuntanNewsBean) as item_ht rows, each holding a nested image grid and a
 * nested preview of up to two comments. For every bind it sets the author, time, text and avatar,
 * then builds a fresh Adapter_QuanZi_Img for the post's images in a three-column grid and a fresh
 * Adapter_ht_hf for the trimmed comment list. Tapping the text or the delete label reports to the
 * CallBackListener, and tapping an image opens a zoomable preview of all the post's images.
 * Tapping the author area opens a profile unless the post came from the platform, and tapping the
 * more area opens Activity_luntan_xq_xq. The fields adapter_quanzi and Commenten are overwritten
 * on every bind, so they hold only the last bound row's values.
 */
package com.example.jiuyi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanXqPlBean;
import com.example.jiuyi.ui.luntan.Activity_luntan_xq_xq;
import com.example.jiuyi.ui.person.person_grzy;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.ToastUtils;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class Adapter_ht extends RecyclerView.Adapter<Adapter_ht.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<LunTanXqPlBean.DataBean.LuntanNewsBean> result;
    /**
     * Reassigned on every bind; each grid keeps its own instance through setAdapter, so this field
     * refers only to the most recently bound one.
     */
    private Adapter_QuanZi_Img adapter_quanzi;
    /**
     * Holds the last bound row's comment slice, which may be a subList view over that post's
     * comment list rather than a separate list.
     */
    private List<LunTanXqPlBean.DataBean.LuntanNewsBean.CommentBean> Commenten;

    public Adapter_ht(Context context, List<LunTanXqPlBean.DataBean.LuntanNewsBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @NonNull
    @Override
    public Adapter_ht.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Adapter_ht.ViewHolder(mLayoutInflater.inflate(R.layout.item_ht, null));
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull Adapter_ht.ViewHolder holder, final int position) {
        // Captured once as final, so every listener created below works on this post's bean.
        final LunTanXqPlBean.DataBean.LuntanNewsBean wenDuBean = result.get(position);
        //名称
        holder.tv_name.setText(wenDuBean.getNickname());
        //时间
        holder.tv_time.setText(wenDuBean.getAdd_time());
        //文章
        holder.moreText.setText(wenDuBean.getContent());
        //头像
        Glide.with(context).load("http://media.example/" + wenDuBean.getPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.img_tx_pt);

        // Emptiness is tested through toString, because a standard empty List prints "[]"; a post
        // with no images hides the grid, and a null image list would throw here.
        if (wenDuBean.getImage().toString().equals("[]")) {
            holder.recy_pl.setVisibility(View.GONE);
        } else {
            holder.recy_pl.setVisibility(View.VISIBLE);
        }


        /**
         * 点击内容回复
         */
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    callBackListener.OnHfListion(2, wenDuBean.getId(), wenDuBean.getNickname());
                }
            }
        });


        /**
         * 九宫格图片
         */
        adapter_quanzi = new Adapter_QuanZi_Img(context, wenDuBean.getImage());
        // Three vertical spans; nested scrolling is turned off below so the grid moves with the
        // outer list instead of scrolling on its own.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        holder.recy_pl.setLayoutManager(manager);
        holder.recy_pl.setAdapter(adapter_quanzi);
        holder.recy_pl.setNestedScrollingEnabled(false);
        adapter_quanzi.setOncheckChanged(new Adapter_QuanZi_Img.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(int selectedId) {
                // The preview library's loader is set on each tap, before the data is built, so
                // the preview has a loader whenever it starts.
                ZoomMediaLoader.getInstance().init(new ImageLoader());
                ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
                mThumbViewInfoList.clear();
                // Builds one ThumbViewInfo per image, in list order, with the media host prefixed.
                // Each entry gets an empty Rect, so no thumbnail bounds reach the preview.
                for (int i = 0; i < wenDuBean.getImage().size(); i++) {
                    //创建对应的预览信息类
                    Rect bounds = new Rect();
                    ThumbViewInfo info = new ThumbViewInfo("http://media.example/" + wenDuBean.getImage().get(i));
                    info.setBounds(bounds);
                    mThumbViewInfoList.add(info);
                }
                // selectedId, the index reported by the grid adapter, becomes the starting page,
                // and a numeric indicator shows the position. The cast requires the adapter's
                // context to be an Activity; any other context throws ClassCastException here.
                GPreviewBuilder.from((Activity) context).to(ImageLookActivity.class).setData(mThumbViewInfoList)
                        .setCurrentIndex(selectedId).setSingleFling(true).setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });

        /**
         * 嵌套的recycler
         * 最多显示前两条评论
         */

        if (wenDuBean.getComment().size() >= 2) {
            // Keeps at most the first two comments: five comments give indices 0 and 1, one
            // comment keeps that entry, and none leaves an empty list. subList returns a view
            // backed by the post's own list.
            Commenten = wenDuBean.getComment().subList(0, 2);
        } else {
            Commenten = wenDuBean.getComment();
        }

        // The more label is shown whenever the post has at least one comment, not only when it has
        // more than the two previewed.
        if (wenDuBean.getComment().size() == 0) {
            holder.tv_gengduo.setVisibility(View.GONE);
        } else {
            holder.tv_gengduo.setVisibility(View.VISIBLE);
        }


        // A single-column vertical list for the comment preview, also with nested scrolling off so
        // it moves with the outer list.
        Adapter_ht_hf adapter_ht_hf = new Adapter_ht_hf(context, Commenten);
        StaggeredGridLayoutManager commentManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        holder.recy_pl_hf.setLayoutManager(commentManager);
        holder.recy_pl_hf.setAdapter(adapter_ht_hf);
        holder.recy_pl_hf.setNestedScrollingEnabled(false);

        /**
         * 是否平台信息
         */
        if (wenDuBean.getIs_houtai() == 1) {
            // Posts with is_houtai 1 show a toast instead of a profile; any other value opens
            // person_grzy with the post's user_id.
            holder.relata_ckqt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(context, "该信息为平台发布信息,无法查看主页");
                }
            });
        } else {
            holder.relata_ckqt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, person_grzy.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", wenDuBean.getUser_id());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }


        /**
         * 跳转到论坛评论详情
         */
        holder.relat_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("AAA", "result============" + result.get(0).getComment());
                // The post at this bind position is passed whole through putSerializable, so its
                // bean type must stay Serializable for the detail screen to receive it.
                Intent intent = new Intent(context, Activity_luntan_xq_xq.class);
                Bundle bundle = new Bundle();
                // The whole post bean goes under the "title" key.
                bundle.putSerializable("title", result.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        /**
         * 删除按钮
         */
        //只有自己发布的信息才显示删除
        if (wenDuBean.getIs_own() == 0) {
            holder.tv_shanchu.setVisibility(View.GONE);
        } else {
            holder.tv_shanchu.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the label is hidden. It sends the post id to
        // OnDelatListion and leaves removal from the list to the listener.
        holder.tv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {
                    callBackListener.OnDelatListion(wenDuBean.getId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list would throw here.
        return result.size();
    }

    /**
     * Looks up the row's views once; recy_pl and recy_pl_hf still get a new layout manager and
     * adapter on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relat_jp, relat_pl, relat_tp, relat_yp;
        private ImageView img_tx_jp, img_tx_tp, img_tx_yp, img_hg, img_tx_pt;

        RecyclerView recy_pl_hf, recy_pl;
        TextView moreText, tv_time, tv_name, tv_gengduo, tv_shanchu;
        CheckBox po_image2;
        private RelativeLayout relat_gengduo, relata_ckqt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recy_pl_hf = itemView.findViewById(R.id.recy_pl_hf);
            recy_pl = itemView.findViewById(R.id.recy_pl);
            moreText = itemView.findViewById(R.id.moreText);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_name = itemView.findViewById(R.id.tv_name);
            relat_tp = itemView.findViewById(R.id.relat_tp);
            img_tx_jp = itemView.findViewById(R.id.img_tx_jp);
            img_tx_pt = itemView.findViewById(R.id.img_tx_pt);
            tv_gengduo = itemView.findViewById(R.id.tv_gengduo);
            relat_gengduo = itemView.findViewById(R.id.relat_gengduo);
            relata_ckqt = itemView.findViewById(R.id.relata_ckqt);
            tv_shanchu = itemView.findViewById(R.id.tv_shanchu);

        }
    }


    /**
     * 回复和删除回调
     */
    private Adapter_ht.CallBackListener callBackListener;

    public Adapter_ht.CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(Adapter_ht.CallBackListener mcallBackListener) {
        this.callBackListener = mcallBackListener;
    }

    /**
     * A text tap calls OnHfListion with the constant 2, the post id and the author's nickname. A
     * delete tap calls OnDelatListion with the post id.
     */
    public interface CallBackListener {
        void OnHfListion(int pinglun, int xiaoxi_Id, String nickname);

        void OnDelatListion(int dis_id);
    }

}
