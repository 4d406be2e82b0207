/*
 * Binds home-feed items into cards showing a title, a nickname, a like count, a thumbnail and a
 * circular avatar. The thumbnail is sized to half the screen width, and its height comes from the
 * item's index height-to-width ratio, capped at 600 px. Tapping a card opens one of two detail
 * screens, chosen by the item type. Tapping the like checkbox only forwards the item id, position
 * and current count to the optional CallBackListener, which must update the data itself. The list
 * is stored as given, so the caller must notify the adapter after changing it.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.HomeGgBean;
import com.example.jiuyi.ui.home.Activity_home_xq;
import com.example.jiuyi.ui.home.Activity_home_xq_video;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.RoundedCornersTransformation;

import java.util.List;

/***
 * 首页  内容列表
 *
 * **/



public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<HomeGgBean.DataBean.WenanNewsBean> result;

    public HomeAdapter(Context context, List<HomeGgBean.DataBean.WenanNewsBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the XML root's layout_* attributes are not resolved
        // against the RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_home, null));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        HomeGgBean.DataBean.WenanNewsBean wenDuBean = result.get(position);
        holder.tv_title.setText(wenDuBean.getTitle());
        holder.tv_name.setText(wenDuBean.getNickname());
        // The empty-string prefix turns the int count into text; passing the int directly to
        // setText would be read as a string resource id.
        holder.tv_number.setText("" + wenDuBean.getDianzan_count());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The width is in pixels. It drives both the card thumbnail width and the detail height
        // that is passed on click.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(holder.img.getLayoutParams());
        // The new params are RelativeLayout params, so img must sit directly inside a
        // RelativeLayout for setLayoutParams to take effect.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);

        // 半屏宽，按图片比例计算高度，最高 600
        int imgHeight = ((int) (width / 2 * (wenDuBean.getIndex().getHeight() / wenDuBean.getIndex().getWidth())));
        // Example: on a 1080 px wide screen with a ratio that evaluates to 1.5, imgHeight is 540 * 1.5 =
        // 810 and is cut to 600. A ratio of 0.5 gives 270, which is kept as is.
        layoutParams.height = imgHeight >= 600 ? 600 : imgHeight;
        // Integer division drops a pixel on odd widths, for example 1081 becomes 540.
        layoutParams.width = width / 2;
        holder.img.setLayoutParams(layoutParams);

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_fb)
                .error(R.mipmap.img_fb);
        // Only the two top corners are rounded, with radius 8 and margin 0.
        RoundedCornersTransformation topLeft=new RoundedCornersTransformation(8,0, RoundedCornersTransformation.CornerType.TOP_LEFT);
        RoundedCornersTransformation topRight=new RoundedCornersTransformation(8,0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
        // MultiTransformation applies its steps in order, so the bitmap is center-cropped first
        // and the corners are rounded on the cropped result.
        MultiTransformation<Bitmap> multi = new MultiTransformation<Bitmap>(new CenterCrop(), topLeft,topRight);
        Glide.with(context).
                load("http://img.example/" + wenDuBean.getIndex_thumb())
                .apply(RequestOptions.bitmapTransform(multi))
                .into(holder.img);


        LogUtil.e("AAAA","PostUtils.MIDUODUO_IMG+wenDuBean.getIndex_thumb()http://img.example/" + wenDuBean.getIndex_thumb());

        // The avatar comes from getPic and is cropped to a circle.
        Glide.with(context).
                load("http://img.example/" + wenDuBean.getPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.img_tx);





        // The listener captures this bean, the screen width and the bind-time position, so it is
        // rebuilt on every bind.
        holder.relat_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (wenDuBean.getType()==1) {
                    // Unlike the card, the detail height uses the full width and has no cap. On a
                    // 1080 px screen with a ratio of 1.5, this is 1620.
                    int detailHeight = ((int) (width * (wenDuBean.getIndex().getHeight() / wenDuBean.getIndex().getWidth())));
                    Intent intent = new Intent(context, Activity_home_xq.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", "" + wenDuBean.getId());
                    mBundle.putInt("height", detailHeight);
                    mBundle.putInt("position", position);
                    intent.putExtras(mBundle);
                    context.startActivity(intent);

                }else{

                    // Any type other than 1 opens the video screen, which receives only the id.
                    Intent intent = new Intent(context, Activity_home_xq_video.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", "" + wenDuBean.getId());
                    intent.putExtras(mBundle);
                    context.startActivity(intent);


                }

            }
        });

        // Both branches set visibility, so a recycled holder never keeps the badge from an earlier
        // item.
        if (wenDuBean.getIs_zd()==1){
            holder.img_gg.setVisibility(View.VISIBLE);
        }else{

            holder.img_gg.setVisibility(View.GONE);
        }


        // This matches the click branch: type 1 hides the video icon, and every other type shows
        // it.
        if (wenDuBean.getType()==1){

            holder.img_video.setVisibility(View.GONE);

        }else{
            holder.img_video.setVisibility(View.VISIBLE);
        }


        // Only 0 means not liked; any other value checks the box.
        if (wenDuBean.getIs_dianzan()==0){
            holder.checkbox.setChecked(false);
        }else{
            holder.checkbox.setChecked(true);
        }



        // A CheckBox toggles its own checked state before the click listener runs. With no
        // listener set, it flips on screen while the bean stays unchanged.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callBackListener!=null ){

                    // The count passed is the value from bind time, so the host decides the new
                    // count and rebinds.
                    callBackListener.OnCheckListion(wenDuBean.getId(),position,wenDuBean.getDianzan_count());
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return result.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_number, tv_name;
        ImageView img,img_tx,img_gg,img_video;
        RelativeLayout relat_all;
        CheckBox checkbox;

        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            // img is bound to the img_home view id.
            img = (ImageView) view.findViewById(R.id.img_home);
            relat_all = (RelativeLayout)view. findViewById(R.id.relat_all);
            checkbox = (CheckBox)view. findViewById(R.id.checkbox);
            img_tx = (ImageView)view. findViewById(R.id.img_tx);
            img_gg = (ImageView)view. findViewById(R.id.img_gg);
            img_video = (ImageView)view. findViewById(R.id.img_video);
        }
    }





    /**
     * The host implements this to handle like taps. The adapter itself sends no request and
     * changes no data.
     */
    public interface CallBackListener{

        void OnCheckListion(int wid,int position, int dianzan_count);
    }

    /**
     * This is null until setCallBackListener is called. It is read at click time, so it can be set
     * after binding.
     */
    private CallBackListener callBackListener;

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

}
