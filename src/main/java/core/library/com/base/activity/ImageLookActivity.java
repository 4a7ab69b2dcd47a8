/*
 * Shows a swipeable full-screen gallery. onBaseCreate reads the URL list from the intent, builds a
 * black ViewPager in code and makes it the whole content view. The adapter creates one ImageView
 * per page on demand, loads its URL with Glide, and removes the view again when the pager drops
 * that page.
 */
package core.library.com.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import core.library.com.base.BaseRootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures: the URLs in extra "images" (an ArrayList of String), opened at extra
 * "pos"; swipe between them, tap one to close.
 */
public class ImageLookActivity extends BaseRootActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onBaseCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        Object extra = getIntent().getSerializableExtra("images");
        // A missing extra, or one that is not a List, gives an empty gallery instead of a crash.
        final List<String> images = extra instanceof List ? (List<String>) extra : new ArrayList<String>();
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageLookActivity.this);
                image.setOnClickListener(v -> finish());
                Glide.with(ImageLookActivity.this).load(images.get(position)).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the same ImageView that instantiateItem added, so this removal
                // undoes that add.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range pos to the first or last picture. Without the extra,
        // the gallery opens at the first picture.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        setContentView(pager);
    }
}
