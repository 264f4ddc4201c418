/*
 * Implementers expose one int identifier through getId; uniqueness is up to each implementer.
 */
package com.lantatix.fineadscreensdk.common;

/**
 * A model that is known by an int id.
 */
public interface HasId
{
	int getId();
}
