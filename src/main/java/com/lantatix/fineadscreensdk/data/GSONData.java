/*
 * Each toString call builds a new Gson and serialises the subclass's fields, leaving null fields
 * out.
 */
package com.lantatix.fineadscreensdk.data;

import com.google.gson.Gson;

/**
 * Base of the data holders: toString gives the object as Gson JSON.
 */
public class GSONData
{
	public GSONData() {
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
