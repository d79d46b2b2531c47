/*
 * Shows one product's media full screen in a two-page ViewPager with a dot indicator. The
 * launching intent supplies the product id and the starting page. Each page loads the product's
 * high-resolution image from the backend, and page 0 also plays the product's MP4 in a loop,
 * sending the stored bearer token as a header. onPause saves the page index and onResume restores
 * it, rebuilding the adapter each time. BasicAuthorization builds a Basic authorization header for
 * Glide from a username and password.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.bumptech.glide.load.model.LazyHeaderFactory;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class FullScreenPagerActivity extends BaseActivity {

    long productId;
    ViewPager viewPager;
    CircleIndicator indicator;
    int currentPage=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_pager);
        // Without extras, productId and currentPage stay 0. A pagePosition of 1 opens the
        // image-only page.
        if (getIntent().getExtras() != null) {
            productId = getIntent().getExtras().getLong("EXTRA_ProductId");
            currentPage = getIntent().getExtras().getInt("pagePosition");
        }

        viewPager = findViewById(R.id.imagePager);
        viewPager.setAdapter(new CustomPagerAdapter(this));
        indicator = findViewById(R.id.indicator);
    }

    @Override
    protected void onPause() {
        // Saved here because onResume installs a fresh adapter, which would otherwise start at
        // page 0.
        currentPage = viewPager.getCurrentItem();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Also runs on first start, so the adapter set in onCreate is replaced at once.
        // setCurrentItem comes after setAdapter because a new adapter resets the pager to page 0.
        indicator.setViewPager(viewPager);
        viewPager.setAdapter(new CustomPagerAdapter(this));
        viewPager.setCurrentItem(currentPage);
        super.onResume();
    }

    public class CustomPagerAdapter extends PagerAdapter {
        Context context;
        private static final String TAG = "ImageViewPage";
        LayoutInflater inflater;

        public CustomPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: page 0 shows the video area and page 1 shows the second image.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.full_screen_item_pager, container, false);
            ImageView imageView = itemView.findViewById(R.id.product_picasso_image);
            ImageView secondImageView = itemView.findViewById(R.id.productSecond_picasso_image);
            final VideoView videoView = itemView.findViewById(R.id.videoGif);
            final RelativeLayout videoLayout = itemView.findViewById(R.id.RL);

            ImageButton closeButton = itemView.findViewById(R.id.closePager);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   FullScreenPagerActivity.this.finish();
                }
            });

            // Page 0 shows the video layout and hides the second image. Page 1 does the reverse.
            if (position==0) {
                videoLayout.setVisibility(View.VISIBLE);
                secondImageView.setVisibility(View.GONE);
            } else {
               videoLayout.setVisibility(View.GONE);
               secondImageView.setVisibility(View.VISIBLE);
            }

            final String MP4 = "https://backend.shop.example:8080/images/download/mp4/" + productId;
            final String HIGH_URL = "https://backend.shop.example:8080/images/download/high/" + productId;
            CustomPicasso.getImageLoader(FullScreenPagerActivity.this);
            // Both image views load the same high-resolution URL on every page; only their
            // visibility differs.
            Picasso.get().load(HIGH_URL).noFade().into(imageView);
            Picasso.get().load(HIGH_URL).noFade().into(secondImageView);

            // The video is loaded by VideoView, not Picasso, so the token is attached here as an
            // Authorization header.
            String token = "Bearer " + PreferenceClass.getToken(FullScreenPagerActivity.this);
            Map<String, String> headers = new HashMap<>(1);
            headers.put("Authorization", token);

            videoView.setMediaController(null);
            videoView.setBackgroundColor(Color.TRANSPARENT);

            videoView.setVideoURI(Uri.parse(MP4), headers);
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            // Once prepared, the video animates to full opacity, restarts from the beginning and
            // loops.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.requestFocus();
                    videoView.animate().alpha(1);
                    videoView.seekTo(0);
                    videoView.start();
                    mp.setLooping(true);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d(TAG, "destroyItem() called with: container = [" + container + "], position = [" + position + "], object = [" + object + "]");
            // Removes the view that instantiateItem returned for this page and logs each removal.
            container.removeView((View) object);
        }
    }


    /**
     * buildHeader returns "Basic " followed by the Base64 of username:password. NO_WRAP keeps the
     * value on one line, as a header value needs.
     */
    public class BasicAuthorization implements LazyHeaderFactory {

        private final String username;
        private final String password;

        public BasicAuthorization(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public String buildHeader() {
            String credentials = username + ":" + password;
            String base64 = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            return "Basic " + base64;
        }
    }
}
