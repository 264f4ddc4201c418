/*
 * Holds the icon resource id, label and click handler for a bar of up to three bottom buttons:
 * left, middle and right. The six-argument constructor fills only left and right, and the
 * eight-argument one also fills the middle button. All fields are public and can be changed after
 * construction.
 */
package com.lantatix.fineadscreensdk.screen.view.data;

import android.view.View;

import com.lantatix.fineadscreensdk.data.GSONData;

public class ScreenBottomData extends GSONData
{
	public int leftBtnIconRcsID;
	public String leftBtnLabel;
	public View.OnClickListener leftBtnClickListener;
	
	public String middleBtnLabel;
	public View.OnClickListener middleBtnClickListener;
	
	public int rightBtnIconRcsID;
	public String rightBtnLabel;
	public View.OnClickListener rightBtnClickListener;
	

	/**
	 * Two-button form: middleBtnLabel and middleBtnClickListener are not assigned, so they keep
	 * their default null.
	 */
	public ScreenBottomData(int leftBtnIconRcsID, String leftBtnLabel,
			View.OnClickListener leftBtnClickListener, int rightBtnIconRcsID,
			String rightBtnLabel, final View.OnClickListener rightBtnClickListener) {
		super();
		this.leftBtnIconRcsID = leftBtnIconRcsID;
		this.leftBtnLabel = leftBtnLabel;
		this.leftBtnClickListener = leftBtnClickListener;
		this.rightBtnIconRcsID = rightBtnIconRcsID;
		this.rightBtnLabel = rightBtnLabel;
		this.rightBtnClickListener = rightBtnClickListener;
		
	}	
	
	/**
	 * Three-button form, which takes the arguments in left, middle, right order.
	 */
	public ScreenBottomData(int leftBtnIconRcsID, String leftBtnLabel,
			View.OnClickListener leftBtnClickListener, String middleBtnLabel,
			View.OnClickListener middleBtnClickListener, int rightBtnIconRcsID,
			String rightBtnLabel, final View.OnClickListener rightBtnClickListener) {
		super();
		this.leftBtnIconRcsID = leftBtnIconRcsID;
		this.leftBtnLabel = leftBtnLabel;
		this.leftBtnClickListener = leftBtnClickListener;
		this.middleBtnLabel = middleBtnLabel;
		this.middleBtnClickListener = middleBtnClickListener;
		this.rightBtnIconRcsID = rightBtnIconRcsID;
		this.rightBtnLabel = rightBtnLabel;
		this.rightBtnClickListener = rightBtnClickListener;
	}
}
