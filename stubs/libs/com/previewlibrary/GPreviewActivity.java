// Stand-in for the image preview library (com.previewlibrary, not served): the preview screen.
// It pages through the pictures it is given, drawn by the ZoomMediaLoader's loader, with an
// indicator ("2/5", or dots); with single fling, a tap on a picture closes it.
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;

public class GPreviewActivity extends Activity {
    static final String EXTRA_DATA = "imagePaths", EXTRA_INDEX = "position",
            EXTRA_SINGLE_FLING = "isSingleFling", EXTRA_TYPE = "type";

    private ArrayList<ThumbViewInfo> pictures;
    private TextView indicator;
    private boolean dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictures = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        boolean singleFling = getIntent().getBooleanExtra(EXTRA_SINGLE_FLING, false);
        dots = GPreviewBuilder.IndicatorType.Dot.name().equals(getIntent().getStringExtra(EXTRA_TYPE));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A plain ImageView, without the library's pinch zoom; the thumbnail bounds are
                // not used for an opening animation here.
                ImageView image = new ImageView(GPreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ZoomMediaLoader.getInstance().getLoader()
                        .displayImage(GPreviewActivity.this, pictures.get(position).getUrl(), image);
                if (singleFling) {
                    image.setOnClickListener(v -> finish());
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 48;
        root.addView(indicator, params);
        setContentView(root);

        int index = Math.min(Math.max(getIntent().getIntExtra(EXTRA_INDEX, 0), 0), Math.max(pictures.size() - 1, 0));
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        if (dots) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < pictures.size(); i++) {
                text.append(i == position ? '●' : '○');
            }
            indicator.setText(text);
        } else {
            indicator.setText((position + 1) + "/" + pictures.size());
        }
    }
}
