/*
 * Binds each forum post of the list it is given to an item_grzy row: content capped at three
 * lines, category, nickname, time, comment count and a circle-cropped avatar loaded from the media
 * host. The post's type picks the media area, which is a single video player for type 2 or a
 * nested three-column image grid for type 1. Taps on a grid image open a numbered zoomable
 * gallery. When is_own is 1 the row also shows delete and edit controls. Delete is reported by
 * post id through CallBackListener, while edit, row and comment taps start activities directly
 * with the post's fields in a Bundle.
 */
package com.example.jiuyi.adapter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanLBBean;
import com.example.jiuyi.ui.luntan.Activity_fblx;
import com.example.jiuyi.ui.luntan.Activity_luntan_xq;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.StretchyTextView;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Adapter_quanzi_grzy extends RecyclerView.Adapter<Adapter_quanzi_grzy.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * The list passed to the constructor, kept by reference and not copied; getItemCount and every
     * bind read it directly, so the caller's changes show only after a notify call.
     */
    private List<LunTanLBBean.DataBean.LuntanNewsBean> result;
    /**
     * Holds only the grid adapter of the most recently bound image post; each type-1 bind replaces
     * it, and each grid gets its click listener at its own bind.
     */
    private Adapter_QuanZi_Img adapter_quanzi;

    public Adapter_quanzi_grzy(Context context, List<LunTanLBBean.DataBean.LuntanNewsBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_grzy, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Every listener set below captures this post; rebinding the holder replaces all of them,
        // so a tap always acts on the post the row currently shows.
        LunTanLBBean.DataBean.LuntanNewsBean wenDuBean = result.get(position);


        viewHolder.moreText.setMaxLineCount(3);
        viewHolder.moreText.setContent(wenDuBean.getContent());

        viewHolder.tv_leixing.setText(wenDuBean.getCat_name());
        viewHolder.tv_name.setText(wenDuBean.getNickname());
        viewHolder.tv_time.setText(wenDuBean.getAdd_time());
        // Set both ways on every bind because holders are reused; without the else branch a
        // recycled row could keep another post's delete and edit controls.
        if (wenDuBean.getIs_own()==1){
            viewHolder.relat_delat.setVisibility(View.VISIBLE);
            viewHolder.tv_bj.setVisibility(View.VISIBLE);
        }else {
            viewHolder.relat_delat.setVisibility(View.GONE);
            viewHolder.tv_bj.setVisibility(View.GONE);
        }

        // Appending "" turns the int into text; passing the bare int to setText would be taken as
        // a string resource id.
        viewHolder.tv_pl_num.setText(wenDuBean.getComment_count() + "");
        Glide.with(context).load("http://forum-media.example/" + wenDuBean.getPic()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.img_tx_pt);

        // For a type other than 1 or 2 neither branch runs, so the player and grid keep the
        // visibility left by the holder's previous post.
        if (wenDuBean.getType() == 2) {
            viewHolder.videoplayer.setVisibility(View.VISIBLE);
            viewHolder.recy_img.setVisibility(View.GONE);
            try {
                if (wenDuBean.getImage().size()==0){
                    viewHolder.videoplayer.setVisibility(View.GONE);
                }else {
                    // Each entry replaces the thumbnail and source set by the one before, so for
                    // entries "x" and "y" the player ends on the host plus "y".
                    JSONArray jsonArray = new JSONArray(wenDuBean.getImage());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String s = jsonArray.getString(j);
                        LogUtil.e("AAA", "视频=====" + s);
                        Glide.with(context).load("http://forum-media.example/" + s).into(viewHolder.videoplayer.thumbImageView);
                        viewHolder.videoplayer.setUp("http://forum-media.example/" + s, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (wenDuBean.getType() == 1) {
            viewHolder.videoplayer.setVisibility(View.GONE);
            viewHolder.recy_img.setVisibility(View.VISIBLE);

            // A fresh grid adapter and layout manager are made on every bind, so a recycled holder
            // never shows the previous post's images.
            adapter_quanzi = new Adapter_QuanZi_Img(context, wenDuBean.getImage());
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.VERTICAL);
            viewHolder.recy_img.setLayoutManager(staggeredGridLayoutManager);
            viewHolder.recy_img.setAdapter(adapter_quanzi);
            viewHolder.recy_img.setNestedScrollingEnabled(false);

            adapter_quanzi.setOncheckChanged(new Adapter_QuanZi_Img.OnMyCheckChangedListener() {
                @Override
                public void setSelectID(int position) {
                    // setSelectID receives the tapped grid index. One ThumbViewInfo is built per
                    // image in the post's order, each with an empty Rect. Gallery index i
                    // therefore matches grid index i, so tapping the third of five images opens it
                    // at index 2.
                    ZoomMediaLoader.getInstance().init(new ImageLoader());
                    ArrayList<ThumbViewInfo> list = new ArrayList<>();
                    list.clear();

                    for (int i = 0; i < wenDuBean.getImage().size(); i++) {
                        Rect bounds = new Rect();
                        ThumbViewInfo thumbViewInfo = new ThumbViewInfo("http://forum-media.example/" + wenDuBean.getImage().get(i));
                        thumbViewInfo.setBounds(bounds);
                        list.add(thumbViewInfo);
                    }

                    // The cast requires the adapter to have been built with an Activity context;
                    // any other Context throws ClassCastException here.
                    GPreviewBuilder.from((Activity) context)
                            .to(ImageLookActivity.class)
                            .setData(list)
                            .setCurrentIndex(position)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            });


        }
        // Row taps and comment-area taps open the same detail activity with identical extras, so a
        // key change has to be made in both listeners to keep them alike.
        viewHolder.linner_quanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activity_luntan_xq.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", wenDuBean.getId());
                bundle.putInt("user_id", wenDuBean.getUser_id());
                bundle.putString("content", wenDuBean.getContent());
                // The cast requires the bean's image list to be an ArrayList at runtime, otherwise
                // ClassCastException is thrown before the activity starts.
                bundle.putStringArrayList("image", (ArrayList<String>) wenDuBean.getImage());
                bundle.putString("cat_name", wenDuBean.getCat_name());
                bundle.putString("add_time", wenDuBean.getAdd_time());
                bundle.putInt("type", wenDuBean.getType());
                // Concatenating with "" makes a null pic arrive as the text "null".
                bundle.putString("pic", wenDuBean.getPic()+"");
                bundle.putString("name", wenDuBean.getNickname());
                bundle.putInt("zhiding", wenDuBean.getIs_zd());
                // Sent as the string form of the int, so is_own 1 arrives as "1".
                bundle.putString("Is_own",wenDuBean.getIs_own()+"");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        viewHolder.relat_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activity_luntan_xq.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", wenDuBean.getId());
                bundle.putInt("user_id", wenDuBean.getUser_id());
                bundle.putString("content", wenDuBean.getContent());
                bundle.putStringArrayList("image", (ArrayList<String>) wenDuBean.getImage());
                bundle.putString("cat_name", wenDuBean.getCat_name());
                bundle.putString("add_time", wenDuBean.getAdd_time());
                bundle.putInt("type", wenDuBean.getType());
                bundle.putString("pic", wenDuBean.getPic()+"");
                bundle.putString("name", wenDuBean.getNickname());
                bundle.putInt("zhiding", wenDuBean.getIs_zd());
                bundle.putString("Is_own",wenDuBean.getIs_own()+"");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //删除
        viewHolder.relat_delat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap does nothing. The adapter never removes the row or
                // touches the list itself; that is left to the listener.
                if (callBackListener!=null){
                    callBackListener.OnDelatListion(wenDuBean.getId());
                }
            }
        });
        //编辑
        viewHolder.tv_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the marker "Up" under "Type" and the post id are passed; the editor
                // receives none of the post's content.
                Intent intent =new Intent(context, Activity_fblx.class);
                Bundle bundle =new Bundle();
                bundle.putString("Type","Up");
                bundle.putInt("id",wenDuBean.getId());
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
     * Looks up the row's child views once when the holder is created, so each bind only sets
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private JZVideoPlayerStandard videoplayer;
        private RelativeLayout relat_pl;
        StretchyTextView moreText;
        RecyclerView recy_img;
        private ImageView img_pl;
        private TextView tv_name;
        private ImageView img_tx_jp;
        private ImageView img_tx_pt;
        private ImageView img_tx_tp;
        private TextView tv_time;
        private ImageView img_tc_yp;
        private TextView tv_pl_num;
        private RelativeLayout relat_delat;
        LinearLayout linner_quanzi;
        CheckBox po_image2;
        private TextView tv_leixing,tv_bj;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            videoplayer = itemView.findViewById(R.id.videoplayer);
            relat_pl = itemView.findViewById(R.id.relat_pl);
            moreText = itemView.findViewById(R.id.moreText);
            recy_img = itemView.findViewById(R.id.recy_img);
            img_pl = itemView.findViewById(R.id.img_pl);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_tx_jp = itemView.findViewById(R.id.img_tx_jp);
            img_tx_pt = itemView.findViewById(R.id.img_tx_pt);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_pl_num = itemView.findViewById(R.id.tv_pl_num);
            linner_quanzi = itemView.findViewById(R.id.linner_quanzi);
            tv_leixing = itemView.findViewById(R.id.tv_leixing);
            relat_delat = itemView.findViewById(R.id.relat_delat);
            tv_bj =itemView.findViewById(R.id.tv_bj);

        }
    }


    //获取删除ID
    private CallBackListener callBackListener;

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Receives the id of the post whose delete control was tapped; the adapter calls it only when
     * one has been set.
     */
    public interface CallBackListener {
        void OnDelatListion(int id);
    }
}
