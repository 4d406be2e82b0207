/*
 * Lists posts (Bean) as item_tiezi rows, each with its text in a StretchyTextView and its images
 * in a nested three-column staggered grid. Each bind builds a fresh Adapter_QuanZi_Img for the
 * row's images. When that adapter reports a tapped image, the row's full image list is turned into
 * preview entries, and GPreviewBuilder opens ImageLookActivity at the tapped index. The context
 * must be an Activity, because it is cast for the preview launch.
 */
package com.example.jiuyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.Bean;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.example.jiuyi.uitls.StretchyTextView;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class Tiezi_Adapter extends RecyclerView.Adapter<Tiezi_Adapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<Bean> result;
    /**
     * Holds the image adapter of the row bound most recently. Each row keeps its own instance
     * through its own inner RecyclerView.
     */
    private Adapter_QuanZi_Img adapter_quanzi;

    public Tiezi_Adapter(Context context, List<Bean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_tiezi, null));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Bean wenDuBean = result.get(position);
        // The line limit of 3 is set before the content is given.
        holder.moreText.setMaxLineCount(3);
        holder.moreText.setContent(wenDuBean.getName());
        adapter_quanzi = new Adapter_QuanZi_Img(context, wenDuBean.getImg());
        // A new layout manager and adapter are created on each bind, so a recycled holder drops
        // the previous post's images.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        holder.recy_img.setLayoutManager(manager);
        holder.recy_img.setAdapter(adapter_quanzi);
        // Nested scrolling is off so the inner grid does not scroll on its own inside the outer
        // list.
        holder.recy_img.setNestedScrollingEnabled(false);
        adapter_quanzi.setOncheckChanged(new Adapter_QuanZi_Img.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(int pos) {
                // The media loader is set up again on each tap, before the preview starts.
                ZoomMediaLoader.getInstance().init(new ImageLoader());
                ArrayList<ThumbViewInfo> info = new ArrayList<>();
                info.clear();
                for (int i = 0; i < wenDuBean.getImg().size(); i++) {
                    // Each entry gets empty Rect bounds, so it carries no on-screen thumbnail
                    // position.
                    Rect bounds = new Rect();
                    ThumbViewInfo thumbViewInfo = new ThumbViewInfo(wenDuBean.getImg().get(i));
                    thumbViewInfo.setBounds(bounds);
                    info.add(thumbViewInfo);
                }
                // pos indexes the same image list that was turned into entries. Tapping the second
                // image gives 1, so the preview opens on that image and shows a number indicator.
                GPreviewBuilder.from((Activity) context)
                        .to(ImageLookActivity.class)
                        .setData(info)
                        .setCurrentIndex(pos)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        StretchyTextView moreText;
        RecyclerView recy_img;
        public ViewHolder(View view) {
            super(view);
            moreText = view.findViewById(R.id.moreText);
            recy_img = view.findViewById(R.id.recy_img);
        }
    }
}
