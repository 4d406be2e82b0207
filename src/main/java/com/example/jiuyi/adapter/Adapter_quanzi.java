/*
 * Shows forum posts as RecyclerView rows: avatar, category, name, time, comment count, a text
 * block capped at three lines and a pinned marker. The post type decides whether the row shows a
 * video player or a three-column image grid. Tapping the row body or the comment area opens
 * Activity_luntan_xq with the same bundle of post fields. Tapping a grid image opens a full-screen
 * preview of all the post's images, starting at that image. The more area passes the author id,
 * post id and ownership flag to the caller's CallBackListener, if one is set.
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

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.LunTanLBBean;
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

public class Adapter_quanzi extends RecyclerView.Adapter<Adapter_quanzi.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private CallBackListener callBackListener;
    private Context context;
    /**
     * This is the caller's list. The item count and each bind read it directly.
     */
    private List<LunTanLBBean.DataBean.LuntanNewsBean> result;
    /**
     * Holds only the grid adapter from the most recent type 1 bind. Each such bind replaces it,
     * while each row's grid keeps its own adapter.
     */
    private Adapter_QuanZi_Img adapter_quanzi;

    public Adapter_quanzi(Context context, List<LunTanLBBean.DataBean.LuntanNewsBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The row is inflated without a parent, as in the other list adapters, so the RecyclerView
        // does not apply its layout params.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_quanzi, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Kept final so every click listener set below reads this post's fields when tapped, not
        // the list entry at that later time.
        final LunTanLBBean.DataBean.LuntanNewsBean wenDuBean = result.get(position);
        LogUtil.e("AAA", "wenDuBean.getContent()===" + wenDuBean.getContent());
        holder.moreText.setMaxLineCount(3);
        holder.moreText.setContent(wenDuBean.getContent());
        holder.tv_leixing.setText(wenDuBean.getCat_name());
        holder.tv_name.setText(wenDuBean.getNickname());
        holder.tv_time.setText(wenDuBean.getAdd_time());
        // The count is turned into a String because an int passed to setText is taken as a
        // resource id.
        holder.tv_pl_num.setText(wenDuBean.getComment_count() + "");

        // The avatar path is appended to the fixed media host and cropped to a circle.
        Glide.with(context).load("http://media.example/" + wenDuBean.getPic()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.img_tx_pt);


        // Type 2 is a video post, so the player shows and the grid hides. Type 1 does the reverse.
        // Any other type leaves both views as the recycled row last set them.
        if (wenDuBean.getType() == 2) {
            holder.videoplayer.setVisibility(View.VISIBLE);
            holder.recy_img.setVisibility(View.GONE);
            try {
                // If the list is empty, the player is hidden again, so the row shows no media at
                // all.
                if (wenDuBean.getImage().size() == 0) {
                    holder.videoplayer.setVisibility(View.GONE);
                } else {

                    // Each path sets both the thumbnail and the source. With several paths, the
                    // player ends up holding the last one. For example, the list [a, b] plays b.
                    JSONArray jsonArray = new JSONArray(wenDuBean.getImage());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String videoPath = jsonArray.getString(j);
                        LogUtil.e("AAA", "视频=====" + videoPath);

                        Glide.with(context).load("http://media.example/" + videoPath).into(holder.videoplayer.thumbImageView);
                        holder.videoplayer.setUp("http://media.example/" + videoPath, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                    }

                }

            } catch (JSONException e) {
                // The error is only printed. The player stays visible with whatever it was set to
                // before.
                e.printStackTrace();
            }
        } else if (wenDuBean.getType() == 1) {
            holder.videoplayer.setVisibility(View.GONE);
            holder.recy_img.setVisibility(View.VISIBLE);

            // A new grid adapter is built on every bind over this post's image list, so recycled
            // rows never show an older post's images.
            adapter_quanzi = new Adapter_QuanZi_Img(context, wenDuBean.getImage());

            // Three columns laid out vertically. Staggered rows take the height of each image.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,
                    OrientationHelper.VERTICAL);
            holder.recy_img.setLayoutManager(staggeredGridLayoutManager);
            holder.recy_img.setAdapter(adapter_quanzi);
            // With nested scrolling off, the grid moves with the outer list instead of scrolling
            // on its own.
            holder.recy_img.setNestedScrollingEnabled(false);
            adapter_quanzi.setOncheckChanged(new Adapter_QuanZi_Img.OnMyCheckChangedListener() {
                @Override
                public void setSelectID(int mPosition) {
                    // Sets up the preview loader each time before a preview starts. It then builds
                    // one entry per image path and opens ImageLookActivity at the tapped index,
                    // with a number indicator and single-fling closing.
                    ZoomMediaLoader.getInstance().init(new ImageLoader());
                    ArrayList<ThumbViewInfo> list = new ArrayList<>();
                    list.clear();
                    for (int i = 0; i < wenDuBean.getImage().size(); i++) {
                        // Each entry gets a new empty Rect, not the on-screen position of its
                        // thumbnail.
                        Rect bounds = new Rect();
                        // Preview entries use the same host prefix plus path as the grid, so index
                        // mPosition matches the tapped cell.
                        ThumbViewInfo thumbViewInfo = new ThumbViewInfo("http://media.example/" + wenDuBean.getImage().get(i));
                        thumbViewInfo.setBounds(bounds);
                        list.add(thumbViewInfo);
                    }
//                  跳转
                    GPreviewBuilder.from((Activity) context)
                            .to(ImageLookActivity.class)
                            .setData(list)
                            .setCurrentIndex(mPosition)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)//指示器类型
                            .start();
                }
            });
        }


        // The pinned marker shows only when is_zd is 1.
        if (wenDuBean.getIs_zd() == 1) {
            holder.img_zd.setVisibility(View.VISIBLE);
        } else {
            holder.img_zd.setVisibility(View.GONE);

        }
        // The detail screen receives the post's id, author, text, images, category, time, type,
        // avatar, nickname, pinned flag and is_own. is_own and pic are sent as Strings; the rest
        // keep their types.
        holder.linner_quanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_luntan_xq.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", wenDuBean.getId());
                bundle.putInt("user_id", wenDuBean.getUser_id());
                bundle.putString("content", wenDuBean.getContent());
                // The cast needs getImage() to return an ArrayList at runtime. Any other List type
                // throws ClassCastException on tap.
                bundle.putStringArrayList("image", (ArrayList<String>) wenDuBean.getImage()

                );
                bundle.putString("cat_name", wenDuBean.getCat_name());
                bundle.putString("add_time", wenDuBean.getAdd_time());
                bundle.putInt("type", wenDuBean.getType());
                // Joining with the empty string sends pic as a String. A null pic becomes the text
                // null.
                bundle.putString("pic", wenDuBean.getPic() + "");
                bundle.putString("name", wenDuBean.getNickname());
                bundle.putInt("zhiding", wenDuBean.getIs_zd());
                bundle.putString("Is_own", wenDuBean.getIs_own() + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Builds the same bundle as the row body tap. If a key changes, change it in both
        // handlers, or the detail screen gets different data depending on where the user tapped.
        holder.relat_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_luntan_xq.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", wenDuBean.getId());
                bundle.putInt("user_id", wenDuBean.getUser_id());
                bundle.putString("content", wenDuBean.getContent());
                bundle.putStringArrayList("image", (ArrayList<String>) wenDuBean.getImage());
                bundle.putString("cat_name", wenDuBean.getCat_name());
                bundle.putString("add_time", wenDuBean.getAdd_time());
                bundle.putInt("type", wenDuBean.getType());
                bundle.putString("pic", wenDuBean.getPic() + "");
                bundle.putString("name", wenDuBean.getNickname());
                bundle.putInt("zhiding", wenDuBean.getIs_zd());
                bundle.putString("Is_own", wenDuBean.getIs_own() + "");
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });
        holder.relat_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackListener != null) {

                    // is_own is turned into a String for the callback, the same way the detail
                    // bundle sends it.
                    callBackListener.OnMoreListion(wenDuBean.getUser_id(), wenDuBean.getId(), wenDuBean.getIs_own() + "");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list and is read on each layout pass.
        return result.size();
    }

    /**
     * Finds the row's views once when the layout is inflated. Fields with no lookup below stay
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_pl_num, tv_leixing;
        private ImageView img_tx_pt;
        private ImageView img_tx_tp;
        private ImageView img_tx_jp;
        private ImageView img_zd;
        private ImageView img_tc_yp;
        private ImageView img_pl;
        private RelativeLayout relat_pl;
        private RelativeLayout relat_gd;
        private JZVideoPlayerStandard videoplayer;
        RecyclerView recy_img;
        LinearLayout linner_quanzi;
        CheckBox po_image2;
        StretchyTextView moreText;

        public ViewHolder(View view) {
            super(view);
            videoplayer = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);
            relat_pl = (RelativeLayout) view.findViewById(R.id.relat_pl);
            moreText = (StretchyTextView) view.findViewById(R.id.moreText);

            recy_img = (RecyclerView) view.findViewById(R.id.recy_img);
            img_pl = (ImageView) view.findViewById(R.id.img_pl);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            img_tx_jp = (ImageView) view.findViewById(R.id.img_tx_jp);
            img_tx_pt = (ImageView) view.findViewById(R.id.img_tx_pt);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_pl_num = (TextView) view.findViewById(R.id.tv_pl_num);
            linner_quanzi = (LinearLayout) view.findViewById(R.id.linner_quanzi);
            tv_leixing = (TextView) view.findViewById(R.id.tv_leixing);
            img_zd = (ImageView) view.findViewById(R.id.img_zd);
            relat_gd = (RelativeLayout) view.findViewById(R.id.relat_gd);

        }
    }


    /**
     * The host implements this to handle the actions on a post that this adapter does not carry
     * out itself.
     */
    public interface CallBackListener {
        void OnDelatListion(int id);

        void OnMoreListion(int user_id, int id, String is_own);

    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    /**
     * This may be called at any time, or left unset. Listeners check for null when tapped, so a
     * listener set after binding still takes effect.
     */
    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

}
