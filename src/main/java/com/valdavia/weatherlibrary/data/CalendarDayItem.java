/*
 * Immutable holder for one calendar cell: the constructor stores every value and the getters only
 * return them, so a cell never changes once built.
 */
package com.valdavia.weatherlibrary.data;

/**
 * One cell of the past-weather month calendar. Weather values are -100 for padding cells.
 */
public class CalendarDayItem {
    private final int weekIndex;
    private final int dayOfWeek;
    private final int month;
    private final int dayOfMonth;
    private final boolean thisMonth;
    private final int weatherCode;
    private final float maxTemperature;
    private final float minTemperature;
    private final float precipitation;

    /**
     * Values are stored as given, with no checks. Callers building padding cells must pass -100
     * for the weather values themselves.
     */
    public CalendarDayItem(int weekIndex, int dayOfWeek, int month, int dayOfMonth, boolean thisMonth,
                           int weatherCode, float maxTemperature, float minTemperature, float precipitation) {
        this.weekIndex = weekIndex;
        this.dayOfWeek = dayOfWeek;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.thisMonth = thisMonth;
        this.weatherCode = weatherCode;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.precipitation = precipitation;
    }

    public int getWeekIndex() { return weekIndex; }
    public int getDayOfWeek() { return dayOfWeek; }
    public int getMonth() { return month; }
    public int getDayOfMonth() { return dayOfMonth; }
    public boolean getThisMonth() { return thisMonth; }
    public int getWeatherCode() { return weatherCode; }
    public float getMaxTemperature() { return maxTemperature; }
    public float getMinTemperature() { return minTemperature; }
    public float getPrecipitation() { return precipitation; }
}
