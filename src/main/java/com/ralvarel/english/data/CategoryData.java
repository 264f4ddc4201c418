package com.ralvarel.english.data;

import java.io.Serializable;

/**
 * Serializable, so the fields can travel in a Bundle or Intent. Every field starts at 0 or null
 * until a setter runs.
 */
public class CategoryData implements Serializable {

	private int m_id = 0;
	private String category = null;
	/**
	 * Stored as a plain int. No bit meanings are applied inside this class.
	 */
	private int bit_flag = 0;
	
	private int amount = 0;

	private int word_type = 0;

	// getter && setter
	/**
	 * @return the m_id
	 */
	public int getID() {
		return m_id;
	}

	/**
	 * @param m_id the m_id to set
	 */
	public void setID(int m_id) {
		this.m_id = m_id;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the bit_flag
	 */
	public int getBitFlag() {
		return bit_flag;
	}

	/**
	 * @param bit_flag the bit_flag to set
	 */
	public void setBitFlag(int bit_flag) {
		this.bit_flag = bit_flag;
	}

	/**
	 * @return the amount
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * @return the word_type
	 */
	public int getWordType() {
		return word_type;
	}

	/**
	 * @param word_type the word_type to set
	 */
	public void setWordType(int word_type) {
		this.word_type = word_type;
	}
}
