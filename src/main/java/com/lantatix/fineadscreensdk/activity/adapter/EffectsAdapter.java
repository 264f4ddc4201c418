/*
 * Backs a RecyclerView of image filters: each row shows the filter's name and a preview made by
 * running one shared GPUImage over a sample bitmap, and the selected row gets a check frame and,
 * for adjustable filters, a strength bar. Selection, bar visibility and the user's bar value live
 * in adapter fields. Row clicks, setFilter and the bar listener change these fields, and
 * onBindViewHolder reads them back after each notify call. Changes reach the host through
 * EffectsListener: selection through onItemClick and strength through onProgressChanged. Previews
 * appear only once the sample bitmap has loaded and the rows are rebound.
 */
package com.lantatix.fineadscreensdk.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantatix.fineadscreensdk.activity.view.IndicatorSeekBar;
import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.view.gpuimage.GPUImage;
import com.lantatix.fineadscreensdk.view.gpuimage.filter.GPUImageFilter;

import java.util.List;

public class EffectsAdapter extends BaseRecyclerAdapter {
    public Context context;
    public ResourceLoader resourceLoader;
    /**
     * Index into filters of the chosen row; it starts at 0, so the first filter counts as selected
     * before any click or setFilter call.
     */
    public int selectedPosition = 0;
    /**
     * Filled once in init; its size is the row count and every position used here is an index into
     * it.
     */
    public List<GPUImageFilterTools.FilterData> filters;
    /**
     * One renderer shared by every row: onBindViewHolder sets a row's filter on it and reads the
     * result back right away, so each preview depends on that set-then-read order.
     */
    public GPUImage gpuImage;
    public EffectsListener listener;

    /**
     * A single adapter-wide flag, not one per row; only the selected row's bind applies it to a
     * bar.
     */
    public boolean indicatorVisible = false;
    /** The strength the user set on the selected row's bar, or -1 while it is the filter's own. */
    public int selectedProgress = -1;

    /**
     * 효과 아이템 변경 시 호출 되면 리스너
     */
    public interface EffectsListener{
        /**
         * checkSelectse is true when the change comes from a row click and false when it comes
         * from setFilter.
         */
        void onItemClick(int previousIndex, int selectedItemPosition, GPUImageFilterTools.FilterData selectedItem, boolean checkSelectse);//선택한 아이템의 position 전달되는 리스너
        /**
         * Receives either the bar's value (0 to 100, from setMax) or an adjustable filter's
         * starting percentage after a selection change.
         */
        void onProgressChanged(int percent);
        /**
         * Called only on a row click, with the new selected position, just before onItemClick.
         */
        void onViewAnimationUpdate(int selectedPosition);
    }

    /**
     * 생성자
     * @param context : Context
     */
    public EffectsAdapter(Context context) {
        this.context = context;
        this.resourceLoader = ResourceLoader.createInstance(context);
        this.gpuImage = new GPUImage(context);
        // RecyclerView rejects a change to stable ids once observers are registered, so this is
        // set here, before the adapter can be attached; the ids are the positions themselves.
        setHasStableIds(true);
        // Runs after gpuImage exists, because the load callback writes into it.
        init();
    }

    /**
     * 초기화
     */
    private void init(){
        this.filters = GPUImageFilterTools.getFilterList(this.context);

        // The sample loads asynchronously. Until it reaches the main thread, gpuImage has no bitmap
        // and rows are bound without a preview.
        Glide.with(context).asBitmap().load(resourceLoader.drawable.get("fassdk_img_photo_edit_sample")).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) { return false; }
            @Override
            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // submit() calls this on Glide's loader thread; the list is changed on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the bitmap and then rebinding every row is what first renders
                        // the previews.
                        gpuImage.setImage(resource);
                        notifyDataSetChanged();
                    }
                });
                // Returning false lets Glide finish the request as usual; the bitmap is used only
                // through the posted Runnable.
                return false;
            }
        }).skipMemoryCache(true).submit();
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup parentLayout;
        public ImageView effectImage;
        public ViewGroup checkLayout;
        public ImageView checkImage;
        public AppCompatTextView nameText;
        public IndicatorSeekBar isb_list_item_effects;

        /**
         * Reads the adapter-wide flag, so every holder reports the same value.
         */
        public boolean isIndicatorVisible(){
            return indicatorVisible;
        }

        @SuppressLint("CutPasteId")
        public ItemViewHolder(@NonNull final View itemView) {
            super(itemView);
            // Each view id is resolved by name through ResourceLoader at run time.
            parentLayout = itemView.findViewById(ResourceLoader.createInstance(itemView.getContext()).id.get("rl_list_item_effects_parent"));
            effectImage = itemView.findViewById(ResourceLoader.createInstance(itemView.getContext()).id.get("iv_list_item_effects"));
            checkLayout = itemView.findViewById(ResourceLoader.createInstance(itemView.getContext()).id.get("rl_list_item_effects_check"));
            checkImage = itemView.findViewById(ResourceLoader.createInstance(itemView.getContext()).id.get("iv_list_item_effects_check"));
            nameText = itemView.findViewById(ResourceLoader.createInstance(itemView.getContext()).id.get("tv_list_item_effects"));
            isb_list_item_effects = itemView.findViewById(ResourceLoader.createInstance(itemView.getContext()).id.get("isb_list_item_effects"));
            // Keeps the bar's range at 0 to 100, the same scale as the percentages sent to
            // onProgressChanged.
            isb_list_item_effects.setMax(100);//progress 기본값 100
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured before the update so the handler can tell a repeat click on the
                    // selected row from a move to a new one.
                    int prevPosition = getSelectedIndex(EffectsAdapter.this);
                    setSelectedPosition(getOuterAdapter() ,getLayoutPosition());

                    // Example: with row 3 selected, clicking row 3 again flips the bar's
                    // visibility. Clicking row 5 moves the selection to 5, resets the bar value
                    // and hides the bar, then redraws rows 3 and 5.
                    if(prevPosition == getSelectedIndex(EffectsAdapter.this)){//기존 vs 현재(Click한) 값 비교 position값이 같으면 indicator on/off
                        setIndicatorVisible(EffectsAdapter.this, !isIndicatorVisible2(EffectsAdapter.this));
                    }else{//값이 변경되었으면 퍼센테이지 초기화 AND indicator off
                        // Runs after the new position is stored, so notifyProgressChanged clears
                        // selectedProgress and reports the starting percentage of the newly chosen
                        // filter.
                        refreshSelectedProgress(EffectsAdapter.this);
                        setIndicatorVisible(EffectsAdapter.this, false);
                        // Redraws the old row so its check frame and bar disappear.
                        notifyItemChanged(prevPosition);//이전 인덱스 아이템뷰 갱신
                    }
                    notifyItemChanged(getSelectedIndex(EffectsAdapter.this));//다시 그려줌
                    if(listener != null){
                        listener.onViewAnimationUpdate(getSelectedIndex(EffectsAdapter.this));
                    }
                    if(listener != null){
                        // The chosen filter is looked up again by the new index; true marks this
                        // as a user click.
                        listener.onItemClick(prevPosition, getSelectedIndex(EffectsAdapter.this), filters.get(getSelectedIndex(EffectsAdapter.this)), true);
                    }

                }
            });
        }

        final EffectsAdapter getOuterAdapter(){
            return EffectsAdapter.this;
        }
    }

    /**
     * EffectsListener
     * @param listener : EffectsListener
     */
    public void setEffectsListener(EffectsListener listener) {
        this.listener = listener;
    }

    /**
     * These static helpers read or write adapter fields directly and call no notify method, so
     * callers must redraw rows themselves, as the click handler does.
     */
    public static EffectsListener getListener(EffectsAdapter adapter){
        return adapter.listener;
    }

    public static List getFilters(EffectsAdapter adapter){
        return adapter.filters;
    }

    public static GPUImage getGpuImage(EffectsAdapter adapter){
        return adapter.gpuImage;
    }

    public static boolean isIndicatorVisible2(EffectsAdapter adapter){
        return adapter.indicatorVisible;
    }

    public static int getSelectedIndex(EffectsAdapter adapter){
        return adapter.selectedPosition;
    }

    public static void setIndicatorVisible(EffectsAdapter adapter, boolean isShow){
        adapter.indicatorVisible = isShow;
    }

    public static void setSelectedPosition(EffectsAdapter adapter, int position){
        adapter.selectedPosition = position;
    }

    /**
     * Delegates to notifyProgressChanged, which clears selectedProgress and may call
     * onProgressChanged.
     */
    public static void refreshSelectedProgress(EffectsAdapter adapter){
        adapter.notifyProgressChanged();
    }

    /**
     * Filter 지정
     * @param filterData : GPUImageFilterTools.FilterData
     * @return position 값
     */
    public int setFilter(GPUImageFilterTools.FilterData filterData){
        // Rows are matched by name, ignoring case, and the first match wins. If nothing matches,
        // the selection and listener are left alone. A null filterData throws inside the loop when
        // the list is not empty; the catch absorbs it and the current position is returned.
        try{
            int prevPosition = this.selectedPosition;
            if(this.filters != null){
                for(int i=0; i<this.filters.size(); i++){
                    if(this.filters.get(i).getName().equalsIgnoreCase(filterData.getName())){
                        this.selectedPosition = i;
                        // Passes false so the host can tell this programmatic change from a click.
                        if(this.listener != null){
                            listener.onItemClick(prevPosition, selectedPosition, this.filters.get(selectedPosition), false);
                        }
                        refresh();//값 갱신
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // This is the position in effect after the call, which is the old one when no name
        // matched.
        return this.selectedPosition;
    }

    /**
     * 선택된 Filter의 Progress값 전달
     */
    public final void notifyProgressChanged(){
        try{
            // A fresh filter is created here, so the reported percentage is that filter's starting
            // value, not the user's last setting, and the bar starts from it again.
            selectedProgress = -1;
            // An empty list or an out-of-range selection throws here and is only printed by the
            // catch, so no percentage is reported.
            final GPUImageFilterTools.FilterData filterData = filters.get(this.selectedPosition);
            final GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this.context, filterData.getFilterType());
            if(filter != null){
                GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                // Only filters the adjuster can tune report a value; for the others, no
                // onProgressChanged call is made.
                if(adjuster.canAdjust()){
                    if(listener!=null)listener.onProgressChanged(adjuster.getPercentage());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 미리보기 이미지 로드
     * @param view : view
     * @param bitmap : bitmap
     */
    public final void loadPreviewBitmap(ImageView view, Bitmap bitmap){
        if(view != null && bitmap != null){
            // dontTransform shows the bitmap without Glide's transforms, and skipMemoryCache keeps
            // these per-filter renders out of Glide's memory cache.
            Glide.with(view).asBitmap().load(bitmap).dontTransform().skipMemoryCache(true).into(view);
        }
    }

    /**
     * list Item 변경 시 indicator AND show/hide
     * @param indicator : View
     */
    public final void applyIndicatorVisibility(View indicator) {
        // GONE rather than INVISIBLE, so the row gives up the bar's space while it is hidden.
        if(indicatorVisible) indicator.setVisibility(View.VISIBLE);
        else indicator.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final GPUImageFilterTools.FilterData data = filters.get(position);
        if(data != null){
            try{
                /** 패턴이름 설정(각 position에 해당하는 패턴명으로 변경) **/
                ((ItemViewHolder)holder).nameText.setText(data.getName());
                ((ItemViewHolder)holder).isb_list_item_effects.setVisibility(View.GONE);

                ((ItemViewHolder)holder).isb_list_item_effects.setOnChangeMarkListener(null);
                // Holders are recycled, so the bar was hidden and its mark listener cleared just
                // above, before any row-specific state is applied; only the selected row turns
                // them back on below.
                if(selectedPosition == position)
                    ((ItemViewHolder)holder).checkLayout.setVisibility(View.VISIBLE);  /** 현재 선택된 패턴이면 테두리가 나타남 **/
                else
                    ((ItemViewHolder)holder).checkLayout.setVisibility(View.GONE);

                // A fresh filter is built on every bind; it drives the preview and, on the
                // selected row, the adjuster.
                final GPUImageFilter filter = GPUImageFilterTools.createFilterForType(holder.itemView.getContext(), data.getFilterType());
                try {
                    // Before the sample arrives this is null and the preview is skipped; the later
                    // notifyDataSetChanged rebinds the row.
                    if(gpuImage.getCurrentBitmap() != null){
                        /** 미리보기 이미지 비트맵 설정 **/
                        if(filter!=null) {
                            // setFilter and getBitmapWithFilterApplied must run back to back,
                            // because the same gpuImage serves every row.
                            gpuImage.setFilter(filter);
                            loadPreviewBitmap(((ItemViewHolder) holder).effectImage, gpuImage.getBitmapWithFilterApplied());
                        }
                        else {
                            // When no filter exists for this type, the row shows the plain sample.
                            loadPreviewBitmap(((ItemViewHolder) holder).effectImage, gpuImage.getCurrentBitmap());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /** 강도선 체크 이미지 설정 **/
                ((ItemViewHolder)holder).checkImage.setVisibility(View.GONE);
                // Row 0 never gets the check image or the bar, even when it is selected.
                if(selectedPosition==position && 0 != position){
                    final GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                    // Filters the adjuster cannot tune leave the check image and bar hidden.
                    if (adjuster.canAdjust()){

                        ((ItemViewHolder)holder).checkImage.setVisibility(View.VISIBLE);
                        // The bar is shown only while the shared flag is on. Further down, the
                        // thumb is placed at selectedProgress if the user moved it (say to 40),
                        // and otherwise at the adjuster's starting percentage, which is the case
                        // after a selection change.
                        applyIndicatorVisibility(((ItemViewHolder)holder).isb_list_item_effects);

                        ((ItemViewHolder)holder).isb_list_item_effects.setIndicatorVisible(false);
                        ((ItemViewHolder)holder).isb_list_item_effects.setDrawThumbText(false);
                        ((ItemViewHolder)holder).isb_list_item_effects.setMainColor(ResourceLoader.createInstance(context).getColor("libthm_main_on_color"));
                        ((ItemViewHolder)holder).isb_list_item_effects.setThumbColor(Color.WHITE);
                        ((ItemViewHolder)holder).isb_list_item_effects.setThumbSize(18);
                        ((ItemViewHolder)holder).isb_list_item_effects.setOnChangeMarkListener(new IndicatorSeekBar.ChangeMarkListener() {
                            @Override
                            public void onChanged(int progress) {
                                // Stored so that a later rebind puts the thumb back where the user
                                // left it instead of at the filter's default.
                                selectedProgress = progress;
                                if(listener!=null)listener.onProgressChanged(progress);
                            }
                        });
                        ((ItemViewHolder)holder).isb_list_item_effects.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // On a press, the parent is told not to intercept, so a drag moves
                                // the bar instead of being taken by the list as a scroll.
                                switch (event.getAction()){
                                    case MotionEvent.ACTION_DOWN:
                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                        break;
                                }
                                // The event is handed to the bar by hand, and returning true marks
                                // it as handled.
                                v.onTouchEvent(event);
                                return true;
                            }
                        });
                        ((ItemViewHolder)holder).isb_list_item_effects.setSelectIdx(selectedProgress != -1 ? selectedProgress : adjuster.getPercentage());
                    }
                }
            }catch(Exception e){
                // Any failure while binding is printed and can leave the row partly bound.
                e.printStackTrace();
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout id is resolved by name at run time.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceLoader.createInstance(parent.getContext()).layout.get("fassdk_list_item_effects"), parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * sample Image 변경된 경우 호출
     * @param bitmap : Bitmap
     */
    public void setSampleImage(Bitmap bitmap){
        // Swapping the sample and rebinding every row re-renders all previews from the new bitmap;
        // a null gpuImage makes this a no-op.
        if (gpuImage != null) {
            gpuImage.setImage(bitmap);
            notifyDataSetChanged();
        }
    }

    /**
     * {true, false} indicator
     * @param isIndicatorVisible
     */
    public void setIsIndicatorVisible(boolean isIndicatorVisible){
        // Unlike the static setIndicatorVisible, this redraws every row at once.
        indicatorVisible = isIndicatorVisible;
        notifyDataSetChanged();//모든 화면 다시 그리기
    }
}
