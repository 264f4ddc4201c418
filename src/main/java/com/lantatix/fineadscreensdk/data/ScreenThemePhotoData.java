/*
 * Stores the settings of a photo screen theme: image sizes, two 3x3 transform matrices kept as
 * nine-float arrays, repeat, delay, opacity, blur, filter and font, saved and restored as JSON
 * through Gson. Matrices go in and out as Android Matrix objects, copied value by value, while
 * filter data is copied on both set and get. A static helper rewrites JSON with one-letter keys to
 * these field names before parsing.
 */
package com.lantatix.fineadscreensdk.data;

import android.graphics.Matrix;

import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;
import com.google.gson.Gson;

public class ScreenThemePhotoData extends GSONData
{
	private int[] originalSize = null; // 원본 이미지 크기
	private int[] imageSize = null; //디바이스 크기에 맞게 비율 조정된 크기
	/**
	 * Both arrays must keep length 9, the size that Matrix.setValues and getValues work with.
	 */
	private float[] matrixValues = new float[9]; // 처음 로딩된 매트릭스
	private float[] suppMatrixValues = new float[9]; // 내가 조정 하고 있는 매트릭스
	private int repeatCount = -1;//프리뷰 : //반복 횟수 변수 처리 여부
	private float delay = 1.0f;
	private int opacity = 0; // 투명도
	private int blur = 0; // 블러 효과 수치
	private int filterValue = -1; // 필터 값

	private FineFont fineFont;
	private GPUImageFilterTools.FilterData filterData;

	public ScreenThemePhotoData() {

	}

	/**
	 * Parses the toString() text back with Gson, so the result is a separate object only while
	 * toString() yields JSON with these field names.
	 */
	public ScreenThemePhotoData copy() {
		String json = toString();

		return new Gson().fromJson(json, ScreenThemePhotoData.class);
	}

	/**
	 * Maps each quoted one-letter key from "a" to "k" to its field name; text without those keys
	 * comes back unchanged.
	 */
	public static String deCodeObfuscation(String jsonData) {
		String result = jsonData;
		try {
			result = result.replace("\"a\"", "\"originalSize\"");
			result = result.replace("\"b\"", "\"imageSize\"");
			result = result.replace("\"c\"", "\"matrixValues\"");
			result = result.replace("\"d\"", "\"suppMatrixValues\"");
			result = result.replace("\"e\"", "\"repeatCount\"");
			result = result.replace("\"f\"", "\"delay\"");
			result = result.replace("\"g\"", "\"opacity\"");
			result = result.replace("\"h\"", "\"blur\"");
			result = result.replace("\"i\"", "\"filterData\"");
			result = result.replace("\"j\"", "\"filterValue\"");
			result = result.replace("\"k\"", "\"fineFont\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getBlur() {
		return this.blur;
	}

	public float getDelay() {
		return this.delay;
	}

	public GPUImageFilterTools.FilterData getFilterData(){
		if(filterData == null)
			return null;
		return filterData.copy();
	}

	public int getFilterValue() {
		return this.filterValue;
	}

	public FineFont getFineFont() {
		return fineFont;
	}

	public int[] getImageSize() {
		return imageSize;
	}

	public Matrix getMatrix() {
		Matrix mMatirx = new Matrix();
		mMatirx.setValues(matrixValues);
		return mMatirx;
	}

	public int getOpacity() {
		return opacity;
	}

	public int[] getOriginalSize() {
		return originalSize;
	}

	public int getRepeatCount() {
		return this.repeatCount;
	}

	public Matrix getSuppMatrix() {
		Matrix mMatirx = new Matrix();
		mMatirx.setValues(suppMatrixValues);
		return mMatirx;
	}

	public void setBlur(int value) {
		this.blur = value;
	}

	public void setDelay(float value) {
		this.delay = value;
	}

	/**
	 * A null argument is ignored, so this cannot clear filter data that is already set.
	 */
	public void setFilterData(GPUImageFilterTools.FilterData data) {
		if(data == null)
			return;
		this.filterData = data.copy();
	}

	public void setFilterValue(int mFilterValue) {
		this.filterValue = mFilterValue;
	}

	public void setFineFont(FineFont mFont) {
		this.fineFont = mFont;
	}

	public void setImageSize(int[] imageSize) {
		this.imageSize = imageSize;
	}

	/**
	 * Copies the nine values into the existing array, so later changes to mMatrix are not stored
	 * here.
	 */
	public void setMatrix(Matrix mMatrix) {
		mMatrix.getValues(matrixValues);
	}

	public void setOpacity(int mOpacity) {
		this.opacity = mOpacity;
	}

	public void setOriginalSize(int[] originalSize) {
		this.originalSize = originalSize;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setSuppMatrix(Matrix mMatrix) {

		mMatrix.getValues(suppMatrixValues);
	}

}
