package com.lantatix.fineadscreensdk.data;

import android.widget.LinearLayout;

import com.lantatix.fineadscreensdk.screen.loader.PreviewListener;

/**
 * 테마 프리뷰 정보 관리 클래스
 * 
 */
public class ThemePreviewData extends GSONData
{
	// 프리뷰 상위뷰
	public LinearLayout parentsView;

	// 프리뷰 폰트
	public FineFont fineFont;

	// 그림자 설정 (테마 프리뷰 경우)
	public int shadow = -1;

	// 한자 키보드 모드
	public int idiomCharacterMode = 0;

	// 프리뷰 리스너
	public PreviewListener previewListener;

	/**
	 * Holds views and a listener, so the preview state is meant for runtime use and not for
	 * persisting.
	 */
	public ThemePreviewData() {
		super();
	}

	/**
	 * 폰트 정보 리턴
	 *
	 * @return
	 */
	public FineFont getFineFont() {
		return fineFont;
	}

	/**
	 * 한자 키보드 모드
	 *
	 * @return
	 */
	public int getIdiomCharacterMode() {
		return idiomCharacterMode;
	}

	/**
	 * 부모 뷰 리턴
	 *
	 * @return
	 */
	public LinearLayout getParentsView() {
		return parentsView;
	}

	/**
	 * preview listener get
	 *
	 * @return
	 */
	public PreviewListener getPreviewListener() {
		return previewListener;
	}

	/**
	 * 그림자 크기 사이즈 리턴
	 *
	 * @return
	 */
	public int getShadow() {
		return shadow;
	}

	/**
	 * 폰트 정보 등록
	 *
	 * @param font
	 */
	public void setFineFont(FineFont font) {
		this.fineFont = font;
	}

	/**
	 * 한자 키보드 모드 설정
	 *
	 * @param value
	 */
	public void setIdiomCharacterMode(int value) {
		this.idiomCharacterMode = value;
	}

	/**
	 * 부모 뷰 설정
	 *
	 * @param layout
	 */
	public void setParentsView(LinearLayout layout) {
		this.parentsView = layout;
	}

	/**
	 * preview listener set
	 *
	 * @param listener
	 */
	public void setPreviewListener(PreviewListener listener) {
		this.previewListener = listener;
	}

	public void setShadow(int value) {
		this.shadow = value;
	}
}
