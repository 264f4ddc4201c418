/*
 * Mirrors the response as nested classes: the envelope holds WeatherResponseData, which lists
 * PastWeatherDay entries that each hold a PastWeather. Fields are private, with getters and no
 * setters, so only reflective filling, as a JSON parser does, can set them. @Keep stops them being
 * stripped or renamed.
 */
package com.valdavia.weatherlibrary.data;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of weather/local/past: the past weather of one month at a place, plus the years and
 * months the server holds.
 */
@Keep
public class WeatherResponse {
    private String resultCode;
    private String resultMsg;
    /**
     * data is null until assigned, so readers must check it before use.
     */
    private WeatherResponseData data;

    public String getResultCode() { return resultCode; }
    public String getResultMsg() { return resultMsg; }
    public WeatherResponseData getData() { return data; }

    @Keep
    public static class WeatherResponseData {
        /**
         * Ints that are never assigned stay 0.
         */
        private int selectedYear;
        private int selectedMonth;
        /**
         * The lists start empty, so a list that is never assigned reads as empty rather than null.
         */
        private List<Integer> pastYearList = new ArrayList<>();
        private List<Integer> pastMonthList = new ArrayList<>();
        private List<PastWeatherDay> pastWeatherCalList = new ArrayList<>();

        public int getSelectedYear() { return selectedYear; }
        public int getSelectedMonth() { return selectedMonth; }
        public List<Integer> getPastYearList() { return pastYearList; }
        public List<Integer> getPastMonthList() { return pastMonthList; }
        public List<PastWeatherDay> getPastWeatherCalList() { return pastWeatherCalList; }

        @Keep
        public static class PastWeatherDay {
            /** 1 = Sunday .. 7 = Saturday. */
            private int dayOfWeek;
            private int month;
            private int date;
            private boolean thisMonth;
            /**
             * pastWeather has no initial value, so a day with no assigned weather returns null
             * here.
             */
            private PastWeather pastWeather;

            public int getDayOfWeek() { return dayOfWeek; }
            public int getMonth() { return month; }
            public int getDate() { return date; }
            public boolean getThisMonth() { return thisMonth; }
            public PastWeather getPastWeather() { return pastWeather; }
        }

        @Keep
        public static class PastWeather {
            private int weatherIcon;
            private float maxTemperature;
            private float minTemperature;
            private float precipitation;

            public int getWeatherIcon() { return weatherIcon; }
            public float getMaxTemperature() { return maxTemperature; }
            public float getMinTemperature() { return minTemperature; }
            public float getPrecipitation() { return precipitation; }
        }
    }
}
