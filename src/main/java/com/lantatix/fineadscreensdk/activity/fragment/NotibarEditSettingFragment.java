/*
 * Edits which notification bar menus are used and in what order, using a RecyclerView inside the
 * settings page. menuList holds the working state: it is loaded from the database on first build
 * and kept across rebuilds, so checks and drag order survive a refresh. It is written back only by
 * the save button in the header. Checkbox listeners cap the checked count at MAX_MENU_COUNT, drag
 * handles and long presses reorder rows through DragCallback and MenuAdapter, and save stores the
 * checked ids in list order.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.activity.view.ItemTouchHelperAdapter;
import com.lantatix.fineadscreensdk.activity.view.ItemTouchHelperViewHolder;
import com.lantatix.fineadscreensdk.data.NotificationBarMenu;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Notification bar edit page: which menus the notification bar shows (two slots) and in which
 * order. Rows are reordered by dragging; the save button stores the checked menus in list order.
 */
public class NotibarEditSettingFragment extends SettingFragmentBase {

    /**
     * The cap is enforced in the checkbox listener and also inserted into the description and
     * warning texts.
     */
    public static final int MAX_MENU_COUNT = 2;
    /**
     * Ids in this list that are not already saved are appended unchecked, so every known menu can
     * be chosen.
     */
    public static final int[] MENU_IDS = {0, 1, 2, 3, 4};

    /**
     * Null means the next build reloads from the database; onCreateItems keeps a non-null list, so
     * refreshes do not lose unsaved edits.
     */
    public ArrayList<NotificationBarMenu> menuList = null;
    public MenuAdapter menuAdapter;
    /**
     * Replaced on every build; view holders reach it through the fragment to start a drag from the
     * handle.
     */
    public ItemTouchHelper itemTouchHelper;

    @Override
    public String getTitle() {
        return getString("fassdk_setting_notibar_edit");
    }

    @Override
    public void onHide() {
        super.onHide();
        // Unsaved changes are dropped.
        menuList = null;
    }

    @Override
    public void setHeaderView(View view) {
        // The save button belongs to the activity layout, so it is looked up by resource id, shown
        // and wired each time the header is set.
        super.setHeaderView(view);
        if (getActivity() == null)
            return;
        View btSave = getActivity().findViewById(resourceLoader.id.get("bt_save"));
        if (btSave != null) {
            btSave.setVisibility(View.VISIBLE);
            btSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }
    }

    /**
     * Saved ids come first in saved order and checked; nulls and repeats are skipped. Unused ids
     * from MENU_IDS follow unchecked. Example: saved [3, 1] gives 3 and 1 checked, then 0, 2 and 4
     * unchecked. A saved id outside MENU_IDS is still listed.
     */
    public void loadMenus() {
        menuList = new ArrayList<>();
        ArrayList<Integer> used = database.getNotibarMenus();
        if (used == null)
            used = new ArrayList<>();
        for (Integer id : used) {
            if (id != null && !containsMenu(id))
                menuList.add(createMenu(id, true));
        }
        for (int id : MENU_IDS) {
            if (!containsMenu(id))
                menuList.add(createMenu(id, false));
        }
    }

    /**
     * Linear scan of menuList, which must already be non-null.
     */
    public boolean containsMenu(int id) {
        for (NotificationBarMenu menu : menuList) {
            if (menu.menuId == id) return true;
        }
        return false;
    }

    public NotificationBarMenu createMenu(int id, boolean use) {
        NotificationBarMenu menu = new NotificationBarMenu(id, use);
        try {
            // If resource setup fails, the menu is still listed; bind clears the icon when
            // menuIcon is 0.
            menu.setupResource(requireContext());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return menu;
    }

    public int getCheckedCount() {
        int count = 0;
        for (NotificationBarMenu menu : menuList) {
            if (menu.isUse) count++;
        }
        return count;
    }

    public void save() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Example: after dragging to 1 (checked), 0, 3 (checked), the saved list is [1, 3];
        // unchecked rows are dropped and the order is kept.
        for (NotificationBarMenu menu : menuList) {
            if (menu.isUse) ids.add(menu.menuId);
        }
        // The database is written before the notification is rebuilt, then the owner is told and a
        // toast confirms.
        database.setNotibarMenus(ids);
        try {
            TNotificationManager.updateNotification(requireContext());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (owner != null) owner.onSettingChanged();
        Toast.makeText(requireContext(), getString("fassdk_setting_saved"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateItems() {
        // The list is loaded only when absent, so rows edited but not yet saved are kept when the
        // page is rebuilt.
        if (menuList == null)
            loadMenus();

        TextView desc = new TextView(getItemContext());
        desc.setText(String.format(getString("fassdk_setting_notibar_edit_desc"), MAX_MENU_COUNT));
        desc.setPadding(dp(20), dp(12), dp(20), dp(12));
        itemContainer.addView(desc);

        RecyclerView recyclerView = new RecyclerView(getItemContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getItemContext()));
        // Nested scrolling is off so the list does not scroll on its own and the enclosing page
        // handles scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);
        // A new helper is bound to the new adapter on each build, so drag always works on the
        // current list.
        itemTouchHelper = new ItemTouchHelper(new DragCallback(menuAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        itemContainer.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Drag up and down only; no swipe.
     */
    public static class DragCallback extends ItemTouchHelper.Callback {
        public final ItemTouchHelperAdapter adapter;

        public DragCallback(ItemTouchHelperAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * A long press anywhere on a row also starts a drag, in addition to the handle.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Holders that report themselves as not selectable get no movement; MenuViewHolder
            // always allows it.
            if (viewHolder instanceof ItemTouchHelperViewHolder && !((ItemTouchHelperViewHolder) viewHolder).isItemSelectable())
                return makeMovementFlags(0, 0);
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // The adapter reorders menuList and notifies the view; its result decides whether
            // ItemTouchHelper treats the move as done.
            return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Swipe is disabled and no swipe direction is granted, so ItemTouchHelper does not
            // swipe rows; if swipe were enabled, the menu would be unchecked rather than removed.
            adapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The highlight is turned on for any active drag state; clearView removes it when the
            // drag ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder)
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof ItemTouchHelperViewHolder)
                ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }

    /**
     * Reads and reorders the enclosing fragment's menuList directly, so a drag changes the order
     * that save writes.
     */
    public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> implements ItemTouchHelperAdapter {

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            holder.bind(menuList.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero rows until menuList is loaded.
            return menuList == null ? 0 : menuList.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // A negative position, such as a holder no longer in the adapter, is refused.
            if (fromPosition < 0 || toPosition < 0)
                return false;
            // Adjacent swaps shift the rows in between. Example: moving 0 to 2 in [A, B, C] gives
            // [B, A, C] and then [B, C, A], which matches notifyItemMoved(0, 2).
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) Collections.swap(menuList, i, i + 1);
            } else {
                for (int i = fromPosition; i > toPosition; i--) Collections.swap(menuList, i, i - 1);
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            // Out-of-range positions are ignored.
            if (position < 0 || position >= menuList.size())
                return;
            menuList.get(position).isUse = false;
            notifyItemChanged(position);
        }
    }

    /**
     * Row views are built in code: icon, title that takes the remaining width, use checkbox, and a
     * drag handle.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final ImageView ivIcon;
        public final TextView tvTitle;
        public final CheckBox cbUse;
        public final TextView tvHandle;

        public MenuViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(56));
            row.setPadding(dp(20), dp(4), dp(20), dp(4));
            // RecyclerView layout params are set because this view becomes a RecyclerView child
            // and should fill the width.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ivIcon = new ImageView(context);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(28), dp(28));
            iconLp.rightMargin = dp(16);
            row.addView(ivIcon, iconLp);

            tvTitle = new TextView(context);
            tvTitle.setTextSize(16);
            row.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            cbUse = new CheckBox(context);
            row.addView(cbUse);

            tvHandle = new TextView(context);
            tvHandle.setText("≡");
            tvHandle.setTextSize(22);
            tvHandle.setPadding(dp(12), 0, 0, 0);
            row.addView(tvHandle);

            // Touching the handle starts a drag at once, without a long press; returning false
            // lets the touch continue to other handlers.
            tvHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null)
                        itemTouchHelper.startDrag(MenuViewHolder.this);
                    return false;
                }
            });
        }

        public void bind(final NotificationBarMenu menu) {
            if (menu.menuIcon != 0)
                ivIcon.setImageResource(menu.menuIcon);
            else
                ivIcon.setImageDrawable(null);
            tvTitle.setText(menu.menuTitle);
            // The old listener is removed before setting the state, so a recycled holder does not
            // write this menu's state into the menu it showed before.
            cbUse.setOnCheckedChangeListener(null);
            cbUse.setChecked(menu.isUse);
            cbUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // getCheckedCount runs before this menu is marked. Example: with two menus
                    // checked, checking a third gives 2 >= 2, so the box is cleared and a warning
                    // is shown; setChecked(false) re-fires this listener, which sets isUse to
                    // false.
                    if (isChecked && getCheckedCount() >= MAX_MENU_COUNT) {
                        buttonView.setChecked(false);
                        Toast.makeText(buttonView.getContext(), String.format(getString("fassdk_setting_notibar_max"), MAX_MENU_COUNT), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    menu.isUse = isChecked;
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is dragged; onItemClear resets the background.
            itemView.setBackgroundColor(Color.parseColor("#3380C0FF"));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean isItemSelectable() {
            // Every row can be dragged.
            return true;
        }
    }
}
