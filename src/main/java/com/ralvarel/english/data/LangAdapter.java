/*
 * Lists LangData entries as rows of a BaseAdapter for a list or spinner view. findPositionByLocale
 * maps a language code to a row index. getView builds each row from the layout named
 * "fassdk_spinner_lang_item". In MODE_MEDIUM the row shows a title in the chosen text colour. In
 * MODE_SHORT the title view is hidden. setMode and setTextColor change only fields, so they affect
 * rows built afterwards.
 */
package com.ralvarel.english.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.Locale;

public class LangAdapter extends BaseAdapter {

	public final static int MODE_SHORT = 0;
	public final static int MODE_MEDIUM = 1;
	
	
	private Context					mContext = null;
	private ArrayList<LangData> 	mSupportLangs;
	
	private int 					mTextColor = Color.BLACK;
	
	private int mMode= MODE_MEDIUM;
	
	public LangAdapter(Context context, ArrayList<LangData> list){
		mContext =context;
		mSupportLangs = list;
	}
	
	/**
	 * Matches lang_code case-insensitively and skips entries whose code is null; an unmatched code
	 * returns 0, so the first entry acts as the fallback selection.
	 */
	public int findPositionByLocale(String localeStr){
		for(int i=0; i<mSupportLangs.size(); i++){
			if(mSupportLangs.get(i).lang_code != null && mSupportLangs.get(i).lang_code.equalsIgnoreCase(localeStr)){
				return i;
			}
		}
		return 0;
	}
	
	@Override
	public int getCount() {
		// A null list throws here, and the catch reports it as zero rows.
		try{
			return mSupportLangs.size();
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return 0;
	}

	@Override
	public Object getItem(int pos) {
		try{
			return mSupportLangs.get(pos);
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// A fresh row is inflated on every call; the passed-in view v is not reused.
		View view = RManager.getLayout(mContext, "fassdk_spinner_lang_item");
		try{
			LangData item = (LangData)getItem(pos);
		
			TextView textView = (TextView)view.findViewById(RManager.getID(mContext, "tv_title"));
			if(mMode == MODE_MEDIUM){
				textView.setTextColor(mTextColor);
				String value =item.mLocaledTitle;
				// Example: on a German-language device, titles "Français" and "French" give
				// "Français(French)"; on an English device, or with an empty localized title, the
				// row shows just "French".
				if(!TextUtils.isEmpty(value) && !"en".equalsIgnoreCase(Locale.getDefault().getLanguage())){
					textView.setText(value+"("+item.mEngTitle+")");
				}else{
					textView.setText(item.mEngTitle);
				}
			}else{
				textView.setVisibility(View.GONE);
			}
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		
		return view;
	}

	
	public void setTextColor(int color){
		mTextColor = color;
	}
	
	public void setMode(int mode){
		mMode = mode;
	}
}
