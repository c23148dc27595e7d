/*
 * Stand-in for mojito, an image preview library that isn't served here: shows the given images
 * full screen, one page each, starting at the given position; a tap closes it.
 */
package net.mikaelzero.mojito;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;

public final class Mojito {
    public interface Config {
        void apply(Builder builder);
    }

    public static final class Builder {
        private final List<String> urls = new ArrayList<>();
        private int position;

        public Builder urls(List<String> urls) {
            if (urls != null) this.urls.addAll(urls);
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }
    }

    private Mojito() {
    }

    public static Dialog start(Context context, Config config) {
        Builder builder = new Builder();
        config.apply(builder);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                Glide.with(context).load(builder.urls.get(index)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.position);
        dialog.setContentView(pager);
        dialog.show();
        return dialog;
    }
}
