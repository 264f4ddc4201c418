package com.lantatix.fineadscreensdk.data;

import android.content.Context;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.util.CamManager;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

/**
 * 노티바 메뉴 정보 클래스
 * 
 */
public class NotificationBarMenu extends GSONData
{
	/**
	 * 메뉴 고유아이디
	 */
	public int menuId;

	/**
	 * 해당 메뉴를 노출시키는 여부 정보값
	 */
	public boolean isUse;

	/**
	 * 메뉴 아이콘 이미지 리소스 아이디
	 */
	public int menuIcon;

	/**
	 * 메뉴타이틀 (디바이스 언어에 따라 변화)
	 */
	public String menuTitle;

	/**
	 * constructor
	 *
	 * @param menu_id
	 * @param bUse
	 */
	public NotificationBarMenu(int menu_id, boolean bUse)
	{
		this.menuId = menu_id;
		this.isUse = bUse;
	}

	/**
	 * 리소스 setup
	 * @param context
	 */
	public void setupResource(Context context){
		// Ids 0 to 4 pick the icon and title. Any other id leaves menuIcon at 0 and menuTitle
		// null.
		if(menuId == 0) {
			// The flash icon reflects the flash state at setup time, so this must be called again
			// after toggling.
			menuIcon = CamManager.getInstance(context).isFlashOn() ? R.drawable.weatherlib_notiico_1_on : R.drawable.weatherlib_notiico_1;
			menuTitle = context.getString(R.string.fassdk_str_flash);
		} else if(menuId == 1) {
			menuIcon = R.drawable.weatherlib_notiico_2;
			menuTitle = context.getString(R.string.fassdk_tab_news);
		} else if(menuId == 2) {
			menuIcon = R.drawable.weatherlib_notiico_game;
			menuTitle = context.getString(R.string.fassdk_str_game);
		} else if(menuId == 3) {
			menuIcon = R.drawable.weatherlib_notiico_shoppnig;
			menuTitle = context.getString(R.string.fassdk_str_shoping);
		}else if(menuId == 4) {
			// 날씨메뉴 아이콘은 날씨 데이터의 아이콘 리소스명으로 찾음
			menuIcon = ResourceLoader.createInstance(context).drawable.get(WeatherNotiManager.getInstance().getWeatherNotiData(context, 1).getWeatherIconLineResName());
			menuTitle = context.getString(R.string.fassdk_setting_weather);
		}
	}
}
