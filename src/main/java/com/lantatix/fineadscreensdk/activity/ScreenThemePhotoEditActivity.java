/*
 * After the base finish handling, saves the edit history behind a loading indicator, but only when
 * external memory is available.
 */
package com.lantatix.fineadscreensdk.activity;

import com.themesdk.feature.util.Utils;

public class ScreenThemePhotoEditActivity extends ScreenThemeEditBaseActivity {
	

	/**
	 * 종료버튼이 클릭되었을때 처리하는 함수
	 */
	@Override
	public void onClickFinish() {
		super.onClickFinish();
		if(Utils.isAvailableExternalMemory(this)){
			saveWithLoading();
		}
	}

	public final void saveWithLoading() {
		showLoading(true);		
		saveHistory(null, true);
	}
	
	

}
