/*
 * Stand-in for a type of the com.cyratra recommendation-widget SDK (not available here). The app only
 * names it as a parameter type of ITBLDemand, which nothing implements, so it has no members.
 */
package com.cyratra.android.utils.style_properties;

public class StyleProperty {
}
