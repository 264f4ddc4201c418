/*
 * The option id is private with only a getter, so only reflection, as Gson uses, can fill it.
 */
package com.lantatix.fineadscreensdk.data;

/**
 * One entry of the server config key setupInductionConfigurations ("notibar" or "turnOn").
 */
public class SetupInductionConfiguration extends GSONData
{
	private String setupInductionOptionId;

	public String getSetupInductionOptionId() {
		return setupInductionOptionId;
	}
}
