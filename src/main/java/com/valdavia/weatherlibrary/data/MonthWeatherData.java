/*
 * Holds one WeatherResponse fixed at construction; getData returns that same reference.
 */
package com.valdavia.weatherlibrary.data;

/**
 * One month of past weather kept in memory by the past-weather card.
 */
public class MonthWeatherData {
    private final WeatherResponse data;

    public MonthWeatherData(WeatherResponse data) {
        this.data = data;
    }

    public WeatherResponse getData() { return data; }
}
