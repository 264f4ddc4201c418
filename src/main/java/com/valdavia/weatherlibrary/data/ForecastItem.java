/*
 * Plain holder with public, assignable fields and no logic; builders set them one by one.
 */
package com.valdavia.weatherlibrary.data;

/**
 * One column of the hourly forecast graph (now, hourly forecast, sunrise or sunset), built by the
 * short-forecast card and drawn by the graph view.
 */
public class ForecastItem {
    /** "nowTerm", "shortTerm", "ultraShortTerm", "sunRise" or "sunSet". */
    public String type;
    public String dateStr;
    public String time;
    /** null extends the previous precipitation range, "" ends it. */
    public String precipitationData;
    public String unit;
    /** 0 today .. 3 three days from today. */
    public int dateType;
    public int value;
    public int iconResId;
    public int windGrade;
    public int windGustGrade;
    /**
     * These three start at -100, -100 and -1 rather than 0, so a field never assigned keeps that
     * value.
     */
    public int yesterdayValue = -100;
    public int windGust = -100;
    public int precipitationProbability = -1;
}
