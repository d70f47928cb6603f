/*
 * Shows a list of picture addresses in a full-screen dialog with a swipeable pager, loading each
 * page through Glide. Callers set up the shared instance through its setters and then call start,
 * which copies the list, builds the pager, the gesture handling and an optional close button, and
 * shows the dialog. The setters and start all work on one shared instance, so settings stay in
 * effect for later calls until changed. The click-close and drag-close flags are read when a
 * gesture happens, so changing them while a viewer is open affects that viewer.
 */
package com.zendarel.picture;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer: swipe between the pictures of a list, starting at an index. It can
 * close on a tap, on a downward fling, and through a close button.
 */
public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Activity context;
    private List<String> imageList = new ArrayList<>();
    private int index;
    private boolean showCloseButton;
    /**
     * Tap-to-close is on unless turned off; drag-close and the close button start off.
     */
    private boolean enableClickClose = true;
    private boolean enableDragClose;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Activity context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isEnableClickClose() {
        return enableClickClose;
    }

    public void setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
    }

    public boolean isEnableDragClose() {
        return enableDragClose;
    }

    public void setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
    }

    /** Opens the viewer; nothing happens without a context or pictures. */
    public void start() {
        if (context == null || context.isFinishing() || imageList == null || imageList.isEmpty()) return;
        // The copy means later changes to the caller's list do not change the page count of a
        // viewer already open.
        final List<String> images = new ArrayList<>(imageList);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the image's touch listener return true, so the
                // image keeps getting the rest of the gesture and the detector can see taps and
                // flings.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap wait, so the first tap of a double tap does
                // not close the viewer.
                if (enableClickClose) dialog.dismiss();
                return enableClickClose;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling counts as downward when vertical travel exceeds horizontal travel and
                // the velocity points down: going from y 100 to y 400 with 50 px sideways gives
                // 300 > 50. e1 is checked because the detector can pass null for it.
                boolean down = e1 != null && e2.getY() - e1.getY() > Math.abs(e2.getX() - e1.getX()) && vy > 0;
                if (enableDragClose && down) dialog.dismiss();
                return enableDragClose && down;
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
                Glide.with(context).load(images.get(position)).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Clamps the stored index into the list: index 5 with 3 pictures opens the last page, 2,
        // and a negative index opens page 0.
        pager.setCurrentItem(Math.max(0, Math.min(index, images.size() - 1)));
        root.setBackgroundColor(Color.BLACK);
        root.addView(pager);
        if (showCloseButton) {
            TextView close = new TextView(context);
            close.setText("✕");
            close.setTextSize(22);
            close.setTextColor(Color.WHITE);
            // 16 dp in pixels; at density 3 this is 48.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            close.setPadding(pad, pad, pad, pad);
            close.setOnClickListener(v -> dialog.dismiss());
            // The button sits in the top corner on the end side and is drawn above the pager
            // because it is added after it.
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
        dialog.setContentView(root);
        dialog.show();
    }
}
