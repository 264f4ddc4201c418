/*
 * Stand-in for the weather server (not part of the app). Answers the POST endpoints of the app's
 * WeatherRetrofitService (weather/..., pollen/...) under its path prefix. Every answer is computed
 * from the request (lat/lng, year/month, temperature unit) and the clock, using a small climate
 * table (resources weather/places.json): the nearest reference place gives the monthly mean, the
 * daily range, humidity, dust level and rain days; the hour of the day in the place's zone shapes
 * the daily curve; the weather of each hour is drawn from a seed of place and hour, so the same
 * request at the same hour gives the same answer. Values are in °C, m/s, mm, km and hPa.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class WeatherStub implements HttpHandler {

    /** Path prefix this stand-in is served under (the app's weather_api_base_url). */
    public static final String PREFIX = "/wapi/";

    private final List<JsonObject> places = new ArrayList<>();
    private final Gson gson = new Gson();

    public WeatherStub() {
        JsonObject root = JsonParser.parseString(read("weather/places.json")).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("places")) places.add(e.getAsJsonObject());
    }

    static String read(String resource) {
        try (InputStream in = WeatherStub.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new String(Files.readAllBytes(Paths.get("stubs/server/resources", resource)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data missing: " + resource, e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.replaceFirst("^/", "");
        JsonObject body = new JsonObject();
        try (InputStreamReader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(r);
            if (e != null && e.isJsonObject()) body = e.getAsJsonObject();
        } catch (Exception ignored) {
            // no body
        }
        JsonObject answer;
        int status = 200;
        switch (route) {
            case "weather/forecast": answer = forecast(body, false); break;
            case "weather/forecast/detail": answer = forecast(body, true); break;
            case "weather/forecast/indices/all": answer = indices(body); break;
            case "weather/local/past": answer = past(body); break;
            case "weather/fineDust/station": answer = stations(body, false); break;
            case "weather/fineDust/station/country": answer = stations(body, true); break;
            case "weather/airQuality": answer = airQuality(body); break;
            case "weather/map": answer = nationwide(); break;
            case "weather/airflow/get": answer = airflow(); break;
            case "weather/clothing": answer = clothing(body); break;
            case "weather/notification/life": answer = life(body); break;
            case "weather/place/text": answer = placeText(body); break;
            case "pollen/get": answer = pollen(body); break;
            case "pollen/notification": answer = pollenNotification(body); break;
            case "weather/event/log": answer = ok(); break;
            default: answer = new JsonObject(); answer.addProperty("resultCode", "9999"); answer.addProperty("resultMsg", "unknown path " + route); status = 404;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ------------------------------------------------------------------ model

    private static double num(JsonObject o, String k, double def) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : def; } catch (Exception e) { return def; }
    }

    /** The reference place nearest to the point. */
    JsonObject nearest(double lat, double lng) {
        JsonObject best = places.get(0);
        double bestD = Double.MAX_VALUE;
        for (JsonObject p : places) {
            double d = Math.pow(p.get("lat").getAsDouble() - lat, 2) + Math.pow((p.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat)), 2);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    private static ZoneId zone(JsonObject place) {
        return ZoneId.of(place.get("timezone").getAsString());
    }

    /** Deterministic 0..1 value for a place and a number (e.g. hours since epoch). */
    private static double noise(double lat, double lng, long n) {
        long h = Double.doubleToLongBits(lat * 31 + lng * 17) ^ (n * 0x9E3779B97F4A7C15L);
        h ^= (h >>> 33); h *= 0xff51afd7ed558ccdL; h ^= (h >>> 33); h *= 0xc4ceb9fe1a85ec53L; h ^= (h >>> 33);
        return (h >>> 11) / (double) (1L << 53);
    }

    /** Mean temperature of the day (interpolated between monthly means), shifted by latitude distance from the reference. */
    private double dayMean(JsonObject place, LocalDate date, double lat) {
        JsonArray m = place.getAsJsonArray("monthly");
        int month = date.getMonthValue() - 1;
        double frac = (date.getDayOfMonth() - 15) / 30.0;
        int other = frac >= 0 ? (month + 1) % 12 : (month + 11) % 12;
        double mean = m.get(month).getAsDouble() + (m.get(other).getAsDouble() - m.get(month).getAsDouble()) * Math.abs(frac);
        return mean - (Math.abs(lat) - Math.abs(place.get("lat").getAsDouble())) * 0.6;
    }

    private static class Hour {
        double temp, humidity, wind, gust, precipitation; int pop, icon, vec;
    }

    /** The weather of one hour at a point. */
    private Hour hour(JsonObject place, double lat, double lng, ZonedDateTime t) {
        Hour h = new Hour();
        double range = place.get("range").getAsDouble();
        double mean = dayMean(place, t.toLocalDate(), lat);
        double daily = Math.cos((t.getHour() + t.getMinute() / 60.0 - 15) / 24.0 * 2 * Math.PI);
        long hourIndex = t.toEpochSecond() / 3600;
        long dayIndex = t.toLocalDate().toEpochDay();
        int rainDays = place.getAsJsonArray("rainDays").get(t.getMonthValue() - 1).getAsInt();
        boolean rainyDay = noise(lat, lng, dayIndex) < rainDays / 30.0;
        double n = noise(lat, lng, hourIndex);
        h.temp = round1(mean + daily * range / 2 + (n - 0.5) * 1.5 - (rainyDay ? 1.5 : 0));
        h.humidity = Math.min(100, Math.round(place.get("humidity").getAsDouble() - daily * 12 + (rainyDay ? 20 : 0)));
        h.wind = round1(1.5 + noise(lng, lat, hourIndex) * 4 + (rainyDay ? 2 : 0));
        h.gust = round1(h.wind * 1.6);
        h.vec = (int) (noise(lat + 1, lng, dayIndex) * 360);
        boolean raining = rainyDay && n < 0.6;
        h.pop = rainyDay ? (int) Math.round(60 + n * 35) : (int) Math.round(n * 30);
        h.precipitation = raining ? round1(0.5 + n * 6) : 0;
        boolean cold = h.temp <= 0;
        int night = isNight(place, lat, lng, t) ? 1 : 0;
        if (raining) h.icon = cold ? 6 : (n < 0.2 ? 17 : 5);
        else if (rainyDay) h.icon = 4;
        else if (n < 0.45) h.icon = night == 1 ? 16 : 1;
        else if (n < 0.75) h.icon = 2;
        else h.icon = 3;
        return h;
    }

    private static double round1(double v) { return Math.round(v * 10) / 10.0; }

    /** Sunrise and sunset (local minutes of the day) from the solar declination. */
    private static int[] sun(double lat, double lng, ZonedDateTime t) {
        int doy = t.getDayOfYear();
        double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (doy + 10))));
        double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        cosH = Math.max(-1, Math.min(1, cosH));
        double halfDayH = Math.toDegrees(Math.acos(cosH)) / 15.0;
        double offsetH = t.getOffset().getTotalSeconds() / 3600.0;
        double solarNoon = 12 - lng / 15.0 + offsetH;
        return new int[]{(int) Math.round((solarNoon - halfDayH) * 60), (int) Math.round((solarNoon + halfDayH) * 60)};
    }

    private static boolean isNight(JsonObject place, double lat, double lng, ZonedDateTime t) {
        int[] s = sun(lat, lng, t);
        int m = t.getHour() * 60 + t.getMinute();
        return m < s[0] || m >= s[1];
    }

    private static String hhmm(int minutes) {
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.ROOT, "%02d%02d", minutes / 60, minutes % 60);
    }

    private static String sky(int icon) {
        switch (icon) {
            case 1: case 16: return "맑음";
            case 2: return "구름조금";
            case 3: return "구름많음";
            case 4: return "흐림";
            case 5: return "비";
            case 6: return "눈";
            case 17: return "소나기";
            default: return "흐림";
        }
    }

    private static int f(double c) { return (int) Math.round(c * 9 / 5 + 32); }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("resultMsg", "success");
        return o;
    }

    private static JsonObject grade(int id, String name) {
        JsonObject g = new JsonObject();
        String[] colors = {"#1E88E5", "#43A047", "#FDD835", "#FB8C00", "#E53935", "#8E24AA"};
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("desc", name);
        g.addProperty("colorDefault", colors[id - 1]);
        g.addProperty("colorDark", colors[id - 1]);
        return g;
    }

    private static final String[] AQI_NAMES = {"좋음", "보통", "나쁨", "건강에 해로움", "매우 해로움", "위험"};

    private int pm(JsonObject place, String key, double lat, double lng, long n) {
        return (int) Math.round(place.get(key).getAsDouble() * (0.6 + noise(lat, lng, n + 7) * 0.8));
    }

    private static int dustGrade(int pm10, int pm25) {
        int g10 = pm10 <= 30 ? 1 : pm10 <= 80 ? 2 : pm10 <= 150 ? 3 : 4;
        int g25 = pm25 <= 15 ? 1 : pm25 <= 35 ? 2 : pm25 <= 75 ? 3 : 4;
        return Math.max(g10, g25);
    }

    // ------------------------------------------------------------------ endpoints

    private JsonObject forecast(JsonObject body, boolean detail) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        JsonObject place = nearest(lat, lng);
        ZonedDateTime now = ZonedDateTime.now(zone(place));
        Hour cur = hour(place, lat, lng, now);
        Hour yesterday = hour(place, lat, lng, now.minusDays(1));
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            double t = hour(place, lat, lng, now.withHour(h).withMinute(0)).temp;
            min = Math.min(min, t); max = Math.max(max, t);
        }
        int[] sun = sun(lat, lng, now);
        long hourIndex = now.toEpochSecond() / 3600;
        int pm10 = pm(place, "pm10", lat, lng, hourIndex), pm25 = pm(place, "pm25", lat, lng, hourIndex);

        JsonObject o = ok();
        o.addProperty("addressText", place.get("name").getAsString());
        o.addProperty("skyText", sky(cur.icon));
        o.addProperty("sunrise", hhmm(sun[0]));
        o.addProperty("sunset", hhmm(sun[1]));
        o.addProperty("weatherIcon", cur.icon);
        o.addProperty("curTempF", cur.temp);
        o.addProperty("maxTempF", round1(max));
        o.addProperty("minTempF", round1(min));
        o.addProperty("temperatureChangeF", round1(cur.temp - yesterday.temp));
        o.addProperty("pm10Value", pm10);
        o.addProperty("pm10Grade", dustGrade(pm10, 0));
        o.addProperty("pm25Value", pm25);
        o.addProperty("pm25Grade", dustGrade(0, pm25));
        o.addProperty("curWindSpeed", cur.wind);
        o.addProperty("vec", cur.vec);
        o.addProperty("curHumidity", (int) cur.humidity);
        o.addProperty("curPrecipitation", cur.precipitation);
        o.addProperty("lunAge", (int) ((now.toLocalDate().toEpochDay() - 10957 + 4) % 30));
        o.addProperty("dewPoint", round1(cur.temp - (100 - cur.humidity) / 5.0));
        o.addProperty("pressure", round1(1013 - (cur.pop - 30) * 0.2));
        o.addProperty("visibility", round1(cur.precipitation > 0 ? 5 : 15 - pm10 / 20.0));
        o.addProperty("sensibleTemperatureF", round1(cur.temp - cur.wind * 0.7));
        o.addProperty("whiteNight", "NONE");

        int uv = isNight(place, lat, lng, now) ? 0 : (int) Math.min(4, Math.max(0, Math.round((max - 5) / 8.0) - (cur.pop > 50 ? 1 : 0)));
        JsonObject uvToday = new JsonObject();
        uvToday.addProperty("grade", new String[]{"낮음", "보통", "높음", "매우높음", "위험"}[uv]);
        uvToday.addProperty("gradeInt", uv);
        JsonObject uvIndex = new JsonObject();
        uvIndex.add("today", uvToday);
        o.add("uvIndex", uvIndex);

        int maxPop = 0;
        for (int h = 1; h <= 12; h++) maxPop = Math.max(maxPop, hour(place, lat, lng, now.plusHours(h)).pop);
        JsonObject chance = new JsonObject();
        chance.addProperty("value", maxPop);
        chance.addProperty("grade", maxPop >= 60 ? 3 : maxPop >= 30 ? 2 : 1);
        o.add("chanceOfRain", chance);

        // Umbrella notice while rain is likely in the next 12 hours.
        if (maxPop >= 60) {
            JsonObject u = new JsonObject();
            u.addProperty("title", "{LOCATION} 우산 챙기세요");
            u.addProperty("body", "오늘 비 올 확률 " + maxPop + "%, 현재 {TEMPERATURE}");
            u.addProperty("cooldownMin", 180);
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
            u.addProperty("notiTime", now.minusMinutes(1).format(fmt));
            u.addProperty("limitTime", now.plusHours(12).format(fmt));
            JsonArray subs = new JsonArray();
            subs.add(substitution("{LOCATION}", "LOCATION", place.get("name").getAsString(), null));
            subs.add(substitution("{TEMPERATURE}", "TEMPERATURE", null, cur.temp));
            u.add("substitutions", subs);
            o.add("umbrellaNoti", u);
        }

        JsonObject noti = new JsonObject();
        noti.addProperty("title", "{LOCATION} 오늘의 날씨");
        noti.addProperty("body", sky(cur.icon) + ", 현재 {TEMPERATURE} (최저 " + Math.round(min) + "° / 최고 " + Math.round(max) + "°)");
        noti.addProperty("isDefaultType", maxPop < 60);
        noti.addProperty("summaryType", maxPop >= 60 ? 5 : 0);
        noti.addProperty("weatherStatusIcon", cur.icon);
        JsonArray subs = new JsonArray();
        subs.add(substitution("{LOCATION}", "LOCATION", place.get("name").getAsString(), 0.0));
        subs.add(substitution("{TEMPERATURE}", "TEMPERATURE", String.valueOf(cur.temp), cur.temp));
        noti.add("substitutions", subs);
        o.add("notification", noti);

        if (!detail) return o;

        o.addProperty("windSpeedChange", round1(cur.wind - yesterday.wind));
        o.addProperty("windGust", cur.gust);
        o.addProperty("windGustChange", round1(cur.gust - yesterday.gust));
        o.addProperty("humidityChange", (int) (cur.humidity - yesterday.humidity));
        int[] sun1 = sun(lat, lng, now.plusDays(1)), sun2 = sun(lat, lng, now.plusDays(2));
        o.addProperty("sunriseTomorrow", hhmm(sun1[0]));
        o.addProperty("sunsetTomorrow", hhmm(sun1[1]));
        o.addProperty("sunriseDayAfterTomorrow", hhmm(sun2[0]));
        o.addProperty("sunsetDayAfterTomorrow", hhmm(sun2[1]));
        o.addProperty("whiteNightTomorrow", "NONE");

        JsonArray shortTerm = new JsonArray();
        ZonedDateTime start = now.withMinute(0).withSecond(0).withNano(0).plusHours(1);
        for (int i = 0; i < 48; i++) {
            ZonedDateTime t = start.plusHours(i);
            Hour h = hour(place, lat, lng, t);
            Hour y = hour(place, lat, lng, t.minusDays(1));
            JsonObject item = new JsonObject();
            item.addProperty("fcstDate", t.format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8));
            item.addProperty("fcstTime", String.format(Locale.ROOT, "%02d00", t.getHour()));
            item.addProperty("cate", i < 6 ? "ultraShortTerm" : "shortTerm");
            item.addProperty("weatherIcon", h.icon);
            item.addProperty("curTemp", h.temp);
            item.addProperty("vec", h.vec);
            item.addProperty("windSpeed", h.wind);
            item.addProperty("windGust", h.gust);
            item.addProperty("humidity", (int) h.humidity);
            item.addProperty("precipitationProbability", h.pop);
            item.addProperty("precipitation", h.precipitation);
            JsonObject yo = new JsonObject();
            yo.addProperty("curTemp", (int) Math.round(y.temp));
            yo.addProperty("windSpeed", y.wind);
            yo.addProperty("humidity", (int) y.humidity);
            item.add("yesterday", yo);
            shortTerm.add(item);
        }
        o.add("shortTermForecasts", shortTerm);

        JsonObject mid = new JsonObject();
        mid.addProperty("baseTime", now.withMinute(0).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
        JsonArray days = new JsonArray();
        for (int d = 0; d < 10; d++) {
            ZonedDateTime day = now.plusDays(d);
            Hour am = hour(place, lat, lng, day.withHour(9)), pmH = hour(place, lat, lng, day.withHour(15));
            double dMin = Double.MAX_VALUE, dMax = -Double.MAX_VALUE;
            for (int h = 0; h < 24; h += 3) {
                double t = hour(place, lat, lng, day.withHour(h)).temp;
                dMin = Math.min(dMin, t); dMax = Math.max(dMax, t);
            }
            JsonObject item = new JsonObject();
            item.addProperty("fcstDate", day.format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8));
            item.addProperty("weatherIconAm", am.icon == 16 ? 1 : am.icon);
            item.addProperty("weatherIconPm", pmH.icon == 16 ? 1 : pmH.icon);
            item.addProperty("precipitationProbabilityAm", am.pop);
            item.addProperty("precipitationProbabilityPm", pmH.pop);
            item.addProperty("minTemperature", Math.round(dMin));
            item.addProperty("maxTemperature", Math.round(dMax));
            days.add(item);
        }
        mid.add("forecasts", days);
        o.add("midTermForecasts", mid);

        JsonObject dust = new JsonObject();
        for (int d = 1; d <= 2; d++) {
            long n = now.toLocalDate().toEpochDay() * 24 + d * 24;
            int p10 = pm(place, "pm10", lat, lng, n), p25 = pm(place, "pm25", lat, lng, n);
            JsonObject g = new JsonObject();
            g.addProperty("pm10Grade", dustGrade(p10, 0));
            g.addProperty("pm25Grade", dustGrade(0, p25));
            dust.add(String.valueOf(d), g);
        }
        o.add("fineDustForecast", dust);

        JsonObject aq = airQuality(body).getAsJsonObject("data").getAsJsonArray("hourly").get(0).getAsJsonObject();
        aq.remove("pollutants");
        o.add("airQuality", aq);
        o.add("indices", indices(body).getAsJsonArray("indices"));
        return o;
    }

    private static JsonObject substitution(String key, String type, String stringValue, Double celsius) {
        JsonObject s = new JsonObject();
        s.addProperty("key", key);
        s.addProperty("type", type);
        s.addProperty("stringValue", stringValue == null ? (celsius == null ? "" : String.valueOf(celsius)) : stringValue);
        JsonObject v = new JsonObject();
        double c = celsius == null ? 0 : celsius;
        v.addProperty("celsius", c);
        v.addProperty("fahrenheit", f(c));
        s.add("value", v);
        return s;
    }

    private JsonObject indices(JsonObject body) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        JsonObject place = nearest(lat, lng);
        Hour cur = hour(place, lat, lng, ZonedDateTime.now(zone(place)));
        String[][] defs = {
                {"1", "세차 지수"}, {"2", "빨래 지수"}, {"3", "나들이 지수"}, {"4", "감기 지수"},
                {"5", "자외선 지수"}, {"6", "불쾌 지수"}, {"7", "체감 온도"}, {"8", "운동 지수"}};
        String[] grades = {"좋음", "보통", "나쁨", "매우나쁨"};
        JsonArray list = new JsonArray();
        for (String[] d : defs) {
            int id = Integer.parseInt(d[0]);
            double score;
            switch (id) {
                case 1: case 2: case 3: case 8: score = cur.pop / 30.0 + Math.abs(cur.temp - 20) / 15.0; break;
                case 4: score = Math.max(0, 15 - cur.temp) / 6.0; break;
                case 6: score = Math.max(0, cur.temp + cur.humidity / 20.0 - 24) / 3.0; break;
                default: score = Math.max(0, cur.temp - 10) / 8.0;
            }
            int g = (int) Math.max(0, Math.min(3, Math.floor(score)));
            JsonObject item = new JsonObject();
            item.addProperty("id", d[0]);
            item.addProperty("name", d[1]);
            item.addProperty("value", String.valueOf(Math.round(100 - score * 25)));
            item.addProperty("grade", grades[g]);
            item.addProperty("desc", d[1] + " " + grades[g]);
            list.add(item);
        }
        JsonObject o = ok();
        o.add("indices", list);
        return o;
    }

    private JsonObject past(JsonObject body) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        JsonObject place = nearest(lat, lng);
        ZonedDateTime now = ZonedDateTime.now(zone(place));
        int year = (int) num(body, "year", now.getYear()), month = (int) num(body, "month", now.getMonthValue());
        if (year > now.getYear() || (year == now.getYear() && month > now.getMonthValue())) { year = now.getYear(); month = now.getMonthValue(); }
        JsonObject data = new JsonObject();
        data.addProperty("selectedYear", year);
        data.addProperty("selectedMonth", month);
        JsonArray years = new JsonArray();
        for (int y = now.getYear() - 2; y <= now.getYear(); y++) years.add(y);
        JsonArray months = new JsonArray();
        int lastMonth = year == now.getYear() ? now.getMonthValue() : 12;
        for (int m = 1; m <= lastMonth; m++) months.add(m);
        data.add("pastYearList", years);
        data.add("pastMonthList", months);
        JsonArray days = new JsonArray();
        LocalDate first = LocalDate.of(year, month, 1);
        boolean current = year == now.getYear() && month == now.getMonthValue();
        // Whole weeks from Sunday: the app starts its grid at the first day's weekday and fills the
        // current month's last week itself from tomorrow; a past month runs to its last Saturday.
        LocalDate start = first.minusDays(first.getDayOfWeek().getValue() % 7);
        LocalDate monthEnd = first.plusMonths(1).minusDays(1);
        LocalDate last = current ? now.toLocalDate() : monthEnd.plusDays(6 - monthEnd.getDayOfWeek().getValue() % 7);
        for (LocalDate d = start; !d.isAfter(last); d = d.plusDays(1)) {
            ZonedDateTime noon = d.atTime(14, 0).atZone(zone(place));
            Hour h = hour(place, lat, lng, noon);
            Hour morning = hour(place, lat, lng, d.atTime(5, 0).atZone(zone(place)));
            double rain = 0;
            for (int hh = 0; hh < 24; hh += 3) rain += hour(place, lat, lng, d.atTime(hh, 0).atZone(zone(place))).precipitation * 3;
            JsonObject day = new JsonObject();
            day.addProperty("dayOfWeek", d.getDayOfWeek().getValue() % 7 + 1);
            day.addProperty("month", d.getMonthValue());
            day.addProperty("date", d.getDayOfMonth());
            day.addProperty("thisMonth", d.getMonthValue() == month);
            JsonObject w = new JsonObject();
            w.addProperty("weatherIcon", h.icon);
            w.addProperty("maxTemperature", h.temp);
            w.addProperty("minTemperature", morning.temp);
            w.addProperty("precipitation", round1(rain));
            day.add("pastWeather", w);
            days.add(day);
        }
        data.add("pastWeatherCalList", days);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private JsonObject stations(JsonObject body, boolean country) {
        JsonArray list = new JsonArray();
        long n = System.currentTimeMillis() / 3600000L;
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        for (JsonObject p : places) {
            if (!"Asia/Seoul".equals(p.get("timezone").getAsString())) continue;
            double plat = p.get("lat").getAsDouble(), plng = p.get("lng").getAsDouble();
            if (!country && (Math.abs(plat - lat) > 2 || Math.abs(plng - lng) > 2)) continue;
            int p10 = pm(p, "pm10", plat, plng, n), p25 = pm(p, "pm25", plat, plng, n);
            JsonObject s = new JsonObject();
            s.addProperty("stationName", p.get("name").getAsString());
            s.addProperty("lat", plat);
            s.addProperty("lng", plng);
            s.addProperty("pm10Value", p10);
            s.addProperty("pm10Grade", dustGrade(p10, 0));
            s.addProperty("pm25Value", p25);
            s.addProperty("pm25Grade", dustGrade(0, p25));
            list.add(s);
        }
        JsonObject data = new JsonObject();
        data.add("stations", list);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private JsonObject airQuality(JsonObject body) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        JsonObject place = nearest(lat, lng);
        ZonedDateTime now = ZonedDateTime.now(zone(place)).withMinute(0).withSecond(0).withNano(0);
        JsonArray hourly = new JsonArray(), daily = new JsonArray();
        String[] ids = {"PM2_5", "PM10", "O3", "NO2", "SO2", "CO"};
        for (int i = 0; i < 24; i++) {
            ZonedDateTime t = now.plusHours(i);
            long n = t.toEpochSecond() / 3600;
            int p10 = pm(place, "pm10", lat, lng, n), p25 = pm(place, "pm25", lat, lng, n);
            double index = Math.min(300, Math.max(p10 * 1.0, p25 * 2.0));
            JsonObject h = aqiItem(t, i == 0, index);
            JsonArray pollutants = new JsonArray();
            double[] conc = {p25, p10, 40 + noise(lat, lng, n + 1) * 60, 10 + noise(lat, lng, n + 2) * 40, 2 + noise(lat, lng, n + 3) * 8, 200 + noise(lat, lng, n + 4) * 300};
            for (int k = 0; k < ids.length; k++) {
                double pIndex = Math.min(300, k < 2 ? conc[k] * (k == 0 ? 2 : 1) : conc[k] / (k == 5 ? 10 : 1.5));
                JsonObject p = new JsonObject();
                p.addProperty("pollutantId", ids[k]);
                p.addProperty("concentration", round1(conc[k]));
                p.addProperty("plumeLabsIndex", round1(pIndex));
                int g = aqiGrade(pIndex);
                p.add("plumeLabsGrade", grade(g, AQI_NAMES[g - 1]));
                pollutants.add(p);
            }
            h.add("pollutants", pollutants);
            hourly.add(h);
        }
        for (int d = 0; d < 7; d++) {
            ZonedDateTime t = now.plusDays(d).withHour(12);
            long n = t.toEpochSecond() / 3600;
            daily.add(aqiItem(t, d == 0, Math.min(300, Math.max(pm(place, "pm10", lat, lng, n) * 1.0, pm(place, "pm25", lat, lng, n) * 2.0))));
        }
        JsonObject data = new JsonObject();
        data.add("daily", daily);
        data.add("hourly", hourly);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private static int aqiGrade(double index) {
        return index <= 20 ? 1 : index <= 50 ? 2 : index <= 100 ? 3 : index <= 150 ? 4 : index <= 200 ? 5 : 6;
    }

    private static JsonObject aqiItem(ZonedDateTime t, boolean current, double index) {
        JsonObject o = new JsonObject();
        o.addProperty("fcstDate", t.format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8));
        o.addProperty("fcstTime", String.format(Locale.ROOT, "%02d00", t.getHour()));
        o.addProperty("isCurrent", current);
        o.addProperty("overallPlumeLabsIndex", round1(index));
        int g = aqiGrade(index);
        o.add("overallPlumeLabsGrade", grade(g, AQI_NAMES[g - 1]));
        return o;
    }

    private JsonObject nationwide() {
        JsonArray list = new JsonArray();
        for (JsonObject p : places) {
            if (!"Asia/Seoul".equals(p.get("timezone").getAsString())) continue;
            double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble();
            Hour h = hour(p, lat, lng, ZonedDateTime.now(zone(p)));
            JsonObject item = new JsonObject();
            item.addProperty("name", p.get("nameEn").getAsString());
            item.addProperty("areaName", p.get("name").getAsString());
            item.addProperty("lat", lat);
            item.addProperty("lng", lng);
            item.addProperty("temperature", Math.round(h.temp));
            item.addProperty("weatherIcon", h.icon);
            list.add(item);
        }
        JsonObject o = ok();
        o.addProperty("updateTime", System.currentTimeMillis());
        o.add("data", list);
        return o;
    }

    private JsonObject airflow() {
        JsonArray list = new JsonArray();
        for (JsonObject p : places) {
            double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble();
            Hour h = hour(p, lat, lng, ZonedDateTime.now(zone(p)));
            JsonObject item = new JsonObject();
            item.addProperty("lat", lat);
            item.addProperty("lng", lng);
            item.addProperty("windSpeed", h.wind);
            item.addProperty("vec", h.vec);
            list.add(item);
        }
        JsonObject o = ok();
        o.add("data", list);
        return o;
    }

    private JsonObject clothing(JsonObject body) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        boolean fahrenheit = body.has("temperatureUnitType") && "F".equalsIgnoreCase(body.get("temperatureUnitType").getAsString());
        JsonObject place = nearest(lat, lng);
        ZonedDateTime now = ZonedDateTime.now(zone(place)).withMinute(0).withSecond(0).withNano(0);
        JsonArray list = new JsonArray();
        for (int i = 0; i < 8; i++) {
            ZonedDateTime t = now.plusHours(i * 3L);
            Hour h = hour(place, lat, lng, t);
            Hour prev = hour(place, lat, lng, t.minusDays(1));
            String[] icons = clothesFor(h.temp);
            JsonObject c = new JsonObject();
            c.addProperty("fcstDate", t.format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8));
            c.addProperty("fcstTime", String.format(Locale.ROOT, "%02d00", t.getHour()));
            JsonArray ia = new JsonArray();
            for (String s : icons) ia.add(s);
            c.add("icons", ia);
            c.addProperty("isCurrent", i == 0);
            // Temperatures are in °C: the app converts them to the chosen unit itself. The unit
            // asked for only shapes the advice text.
            c.addProperty("temperature", h.temp);
            c.addProperty("maxTemperature", round1(h.temp + 3));
            c.addProperty("minTemperature", round1(h.temp - 3));
            c.addProperty("sensibleTemperature", round1(h.temp - h.wind * 0.7));
            c.addProperty("temperatureChange", round1(h.temp - prev.temp));
            List<String> names = new ArrayList<>();
            for (String s : icons) names.add(CLOTHES_NAMES.getOrDefault(s, s));
            c.addProperty("text", "기온 " + Math.round(fahrenheit ? h.temp * 9 / 5 + 32 : h.temp) + (fahrenheit ? "°F" : "°C")
                    + "에는 " + String.join(", ", names) + " 차림을 추천해요");
            c.addProperty("weatherIcon", h.icon);
            list.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("clothing", list);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    private static final java.util.Map<String, String> CLOTHES_NAMES = java.util.Map.ofEntries(
            java.util.Map.entry("weatherlib_clothes_shortsleevedtshirt", "반팔 티셔츠"), java.util.Map.entry("weatherlib_clothes_shortpants", "반바지"),
            java.util.Map.entry("weatherlib_clothes_sandals", "샌들"), java.util.Map.entry("weatherlib_clothes_longpants", "긴바지"),
            java.util.Map.entry("weatherlib_clothes_sneakers", "운동화"), java.util.Map.entry("weatherlib_clothes_longsleevedtshirt", "긴팔 티셔츠"),
            java.util.Map.entry("weatherlib_clothes_sweatshirt", "맨투맨"), java.util.Map.entry("weatherlib_clothes_cardigan", "가디건"),
            java.util.Map.entry("weatherlib_clothes_jacket", "재킷"), java.util.Map.entry("weatherlib_clothes_knit", "니트"),
            java.util.Map.entry("weatherlib_clothes_trenchcoat", "트렌치코트"), java.util.Map.entry("weatherlib_clothes_coat", "코트"),
            java.util.Map.entry("weatherlib_clothes_turtleneck", "터틀넥"), java.util.Map.entry("weatherlib_clothes_undershirt", "내복"),
            java.util.Map.entry("weatherlib_clothes_shortpadding", "숏패딩"), java.util.Map.entry("weatherlib_clothes_muffler", "목도리"),
            java.util.Map.entry("weatherlib_clothes_longpadding", "롱패딩"), java.util.Map.entry("weatherlib_clothes_gloves", "장갑"));

    private static String[] clothesFor(double t) {
        if (t >= 28) return new String[]{"weatherlib_clothes_shortsleevedtshirt", "weatherlib_clothes_shortpants", "weatherlib_clothes_sandals"};
        if (t >= 23) return new String[]{"weatherlib_clothes_shortsleevedtshirt", "weatherlib_clothes_longpants", "weatherlib_clothes_sneakers"};
        if (t >= 20) return new String[]{"weatherlib_clothes_longsleevedtshirt", "weatherlib_clothes_longpants", "weatherlib_clothes_sneakers"};
        if (t >= 17) return new String[]{"weatherlib_clothes_sweatshirt", "weatherlib_clothes_cardigan", "weatherlib_clothes_longpants"};
        if (t >= 12) return new String[]{"weatherlib_clothes_jacket", "weatherlib_clothes_knit", "weatherlib_clothes_longpants"};
        if (t >= 9) return new String[]{"weatherlib_clothes_trenchcoat", "weatherlib_clothes_knit", "weatherlib_clothes_longpants"};
        if (t >= 5) return new String[]{"weatherlib_clothes_coat", "weatherlib_clothes_turtleneck", "weatherlib_clothes_undershirt"};
        if (t >= 0) return new String[]{"weatherlib_clothes_shortpadding", "weatherlib_clothes_turtleneck", "weatherlib_clothes_muffler"};
        return new String[]{"weatherlib_clothes_longpadding", "weatherlib_clothes_muffler", "weatherlib_clothes_gloves"};
    }

    /** A life notice on a wide daily temperature range (NOTIFICATION_CASE_9), cold (7) or heat (6); none otherwise. */
    private JsonObject life(JsonObject body) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        JsonObject place = nearest(lat, lng);
        ZonedDateTime now = ZonedDateTime.now(zone(place));
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            double t = hour(place, lat, lng, now.withHour(h)).temp;
            min = Math.min(min, t); max = Math.max(max, t);
        }
        JsonObject data = new JsonObject();
        String kase = null, title = null, text = null;
        if (max >= 33) { kase = "NOTIFICATION_CASE_6"; title = "폭염 주의"; text = "최고 기온 " + Math.round(max) + "°C, 더위에 주의하세요."; }
        else if (min <= -10) { kase = "NOTIFICATION_CASE_7"; title = "한파 주의"; text = "최저 기온 " + Math.round(min) + "°C, 보온에 신경 쓰세요."; }
        else if (max - min >= 10) { kase = "NOTIFICATION_CASE_9"; title = "일교차 주의"; text = "오늘 일교차가 " + Math.round(max - min) + "°C로 커요. 겉옷을 챙기세요."; }
        if (kase != null) {
            JsonObject n = new JsonObject();
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
            ZonedDateTime local = ZonedDateTime.now();
            n.addProperty("title", title);
            n.addProperty("body", text);
            n.addProperty("notiTime", local.format(fmt));
            n.addProperty("limitTime", local.withHour(23).withMinute(59).format(fmt));
            n.addProperty("uniqueKey", kase + "_" + place.get("nameEn").getAsString() + "_" + now.toLocalDate());
            n.addProperty("case", kase);
            data.add("lifeNotification", n);
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** Global place search: reference places whose name contains the query. */
    private JsonObject placeText(JsonObject body) {
        String q = body.has("query") ? body.get("query").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        JsonArray list = new JsonArray();
        if (!q.isEmpty()) {
            for (JsonObject p : places) {
                if (p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q) || p.get("nameEn").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("address", p.get("name").getAsString());
                    item.addProperty("placeName", p.get("nameEn").getAsString());
                    item.addProperty("lat", p.get("lat").getAsDouble());
                    item.addProperty("lng", p.get("lng").getAsDouble());
                    item.addProperty("timezone", p.get("timezone").getAsString());
                    list.add(item);
                }
            }
        }
        JsonObject o = ok();
        o.add("places", list);
        return o;
    }

    private static final String[][] POLLEN = {{"TREE", "나무 꽃가루"}, {"GRASS", "잡초 꽃가루"}, {"WEED", "풀 꽃가루"}};
    private static final String[] POLLEN_GRADE = {"낮음", "보통", "높음", "매우높음"};

    /** Pollen grade 0..3 of a type on a day: seasons peak in spring (tree), early summer (grass) and autumn (weed). */
    private int pollenGrade(double lat, double lng, LocalDate d, int type) {
        int[] peak = {110, 160, 260};
        int dist = Math.abs(d.getDayOfYear() - peak[type]);
        double base = Math.max(0, 3 - dist / 15.0);
        return (int) Math.max(0, Math.min(3, Math.round(base + noise(lat, lng, d.toEpochDay() * 3 + type) - 0.5)));
    }

    private JsonObject pollen(JsonObject body) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        JsonObject place = nearest(lat, lng);
        ZonedDateTime now = ZonedDateTime.now(zone(place));
        Hour cur = hour(place, lat, lng, now);
        JsonArray dailies = new JsonArray();
        for (int d = 0; d < 4; d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            int best = 0, type = 0;
            for (int k = 0; k < POLLEN.length; k++) { int g = pollenGrade(lat, lng, day, k); if (g >= best) { best = g; type = k; } }
            JsonObject item = new JsonObject();
            item.addProperty("fcstDate", day.toString());
            item.addProperty("type", POLLEN[type][0]);
            item.addProperty("typeName", POLLEN[type][1]);
            item.addProperty("grade", String.valueOf(best));
            item.addProperty("gradeName", POLLEN_GRADE[best]);
            item.addProperty("desc", POLLEN[type][1] + " " + POLLEN_GRADE[best]);
            item.addProperty("summary", POLLEN_GRADE[best]);
            dailies.add(item);
        }
        JsonObject map = new JsonObject();
        map.addProperty("pageUrl", "about:blank#pollen=" + lat + "," + lng);
        map.addProperty("fullViewUrl", "about:blank#pollen-full=" + lat + "," + lng);
        JsonObject data = new JsonObject();
        data.addProperty("curTemp", cur.temp);
        data.addProperty("weatherIcon", cur.icon);
        data.add("dailies", dailies);
        data.add("map", map);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** A pollen notice while today's grade is high (2) or more. */
    private JsonObject pollenNotification(JsonObject body) {
        double lat = num(body, "lat", 37.5636), lng = num(body, "lng", 126.9976);
        JsonObject place = nearest(lat, lng);
        LocalDate today = ZonedDateTime.now(zone(place)).toLocalDate();
        JsonObject data = new JsonObject();
        int best = 0, type = 0;
        for (int k = 0; k < POLLEN.length; k++) { int g = pollenGrade(lat, lng, today, k); if (g >= best) { best = g; type = k; } }
        if (best >= 2) {
            JsonObject n = new JsonObject();
            n.addProperty("title", "{LOCATION} 꽃가루 " + POLLEN_GRADE[best]);
            n.addProperty("desc", "오늘 " + POLLEN[type][1] + " 농도가 " + POLLEN_GRADE[best] + " 단계예요.");
            n.addProperty("limitTime", ZonedDateTime.now().withHour(23).withMinute(59).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
            n.addProperty("grade", String.valueOf(best));
            JsonArray subs = new JsonArray();
            JsonObject s = new JsonObject();
            s.addProperty("key", "{LOCATION}");
            s.addProperty("type", "LOCATION");
            s.addProperty("stringValue", place.get("name").getAsString());
            subs.add(s);
            n.add("substitutions", subs);
            data.add("notification", n);
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }
}
