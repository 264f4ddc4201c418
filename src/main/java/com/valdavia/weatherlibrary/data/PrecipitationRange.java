/*
 * Plain holder with public fields that start at 0, 0 and null until assigned.
 */
package com.valdavia.weatherlibrary.data;

/**
 * A run of graph columns sharing one precipitation text, from startX to endX in pixels.
 */
public class PrecipitationRange {
    public int startX;
    public int endX;
    public String value;
}
