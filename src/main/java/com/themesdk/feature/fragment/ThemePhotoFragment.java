/*
 * Shows a list of theme images as a three-column grid, with a centred message on top whenever the
 * list is empty. The fragment keeps its own copy of the list. setImageList replaces that copy and
 * refreshes the adapter and the empty message; it may be called before the view exists, because
 * onCreateView applies the empty state again. Each cell loads its picture with Glide, marks GIFs
 * with a corner label and passes taps to onClickImage, which subclasses override.
 */
package com.themesdk.feature.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.themesdk.feature.network.data.FineAppImageSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of theme images (3 columns). The host screen gives the images with setImageList; a tap on
 * an image calls onClickImage.
 */
public class ThemePhotoFragment extends ThemeBaseFragment {
    private static final int SPAN_COUNT = 3;

    /**
     * The adapter reads this list directly, and only setImageList changes it.
     */
    private final List<FineAppImageSearchResult.ImageObject> mImages = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    /**
     * Created together with the fragment, so setImageList can notify it even before onCreateView.
     */
    private final ImageAdapter mAdapter = new ImageAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setId(getResourceLoader().id.get("rv_theme_photo_list"));
        mRecyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        mRecyclerView.setAdapter(mAdapter);
        root.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mEmptyView = new TextView(inflater.getContext());
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setText(getResourceLoader().getString("libthm_no_theme_image"));
        // Added after the grid, so it draws on top of the grid when visible.
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Applies the empty state for any list set before the view existed.
        updateEmptyView();
        return root;
    }

    /**
     * Replaces the shown images.
     */
    public void setImageList(List<FineAppImageSearchResult.ImageObject> images) {
        // The contents are copied into mImages, so later changes to the caller's list are not
        // shown; null leaves the grid empty.
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        mAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FineAppImageSearchResult.ImageObject> getImageList() {
        return mImages;
    }

    /**
     * Called when the user taps an image.
     */
    public void onClickImage(FineAppImageSearchResult.ImageObject image) {
    }

    private void updateEmptyView() {
        // Null before onCreateView; onCreateView calls this method again once the view exists.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Cell height is a third of the screen width, e.g. 360px on a 1080px-wide screen;
            // cells are square when the grid spans the full width.
            int size = parent.getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // 2dp of padding around each image, e.g. 4px at density 2.0; the GIF label uses twice
            // that on its sides.
            int pad = Math.round(parent.getResources().getDisplayMetrics().density * 2);
            cell.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView gifLabel = new TextView(parent.getContext());
            gifLabel.setText("GIF");
            gifLabel.setTextColor(Color.WHITE);
            gifLabel.setBackgroundColor(0xCC333333);
            gifLabel.setPadding(pad * 2, pad, pad * 2, pad);
            // Top-end gravity pins the label to the cell's upper corner, on the right in
            // left-to-right layouts.
            cell.addView(gifLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new ImageHolder(cell, image, gifLabel);
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
            final FineAppImageSearchResult.ImageObject item = mImages.get(position);
            // The thumbnail is preferred; imageUrl is used only when thumbnailUrl is null or
            // empty.
            String url = TextUtils.isEmpty(item.thumbnailUrl) ? item.imageUrl : item.thumbnailUrl;
            // The label is set on every bind because holders are reused for other items.
            holder.gifLabel.setVisibility(item.isGif() ? View.VISIBLE : View.GONE);
            // Glide is not called when both URLs are empty.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(holder.image).load(url).centerCrop().into(holder.image);
            }
            // The listener is set on each bind, so a reused cell reports the item it currently
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickImage(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView gifLabel;

        ImageHolder(View itemView, ImageView image, TextView gifLabel) {
            super(itemView);
            this.image = image;
            this.gifLabel = gifLabel;
        }
    }
}
