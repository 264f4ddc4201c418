/*
 * Feeds a Spinner from a list of any type, drawing each row as a TextView built in code. getView
 * and getDropDownView share bind, which takes the label and typeface from a FineFont and uses
 * String.valueOf for anything else. bind also adds a check to the selected drop-down row. Every
 * setter calls notifyDataSetChanged so the spinner redraws.
 */
package com.lantatix.fineadscreensdk.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over a list: a font shows its name in its own typeface, anything else its text.
 * In the drop-down the selected row is marked with a check unless setDisplayCheck(false).
 */
public class SpinnerListAdapter<T> extends BaseAdapter {
    private final Context mContext;
    /**
     * Never null, because setSpinnerList swaps null for an empty list. The passed list itself is
     * kept, so changes made to it later show after the next notify.
     */
    private ArrayList<T> mList = new ArrayList<>();
    /**
     * -1 means no row carries the check.
     */
    private int mSelectedPosition = -1;
    private boolean mDisplayCheck = true;

    public SpinnerListAdapter(Context context) {
        mContext = context;
    }

    public void setSpinnerList(ArrayList<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public List<T> getSpinnerList() {
        return mList;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setDisplayCheck(boolean displayCheck) {
        mDisplayCheck = displayCheck;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, true);
    }

    private View bind(int position, View convertView, boolean dropDown) {
        // A recycled view is reused only when it is a TextView. Anything else is replaced by a new
        // one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // 8 dp of padding, for example 16 px at density 2.
        int pad = Math.round(mContext.getResources().getDisplayMetrics().density * 8);
        tv.setPadding(pad, pad, pad, pad);
        T item = mList.get(position);
        String text;
        Typeface typeface = Typeface.DEFAULT;
        if (item instanceof FineFont) {
            FineFont font = (FineFont) item;
            text = font.name;
            try {
                // A null typeface or an exception both leave the default typeface.
                Typeface t = FineFontManager.getInstance(mContext).getTypeface(font);
                if (t != null) typeface = t;
            } catch (Exception ignore) {
                // a font that is not downloaded yet shows in the default typeface
            }
        } else {
            // Items that are not fonts show String.valueOf, so a null item shows as "null".
            text = String.valueOf(item);
        }
        // Only the open drop-down gets the check. The closed spinner shows plain text.
        if (dropDown && mDisplayCheck && position == mSelectedPosition) {
            text = "\u2713 " + text;
        }
        tv.setText(text);
        // The typeface is set on every bind because a recycled view may still hold another font.
        tv.setTypeface(typeface);
        return tv;
    }
}
