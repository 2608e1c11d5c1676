/*
 * Keeps a per-city weather document under "world_weather" filled from the service provider.
 * getWeather first settles the city list: unless the stored document is flagged manual, it calls
 * getLocation. getLocation finds coordinates from the network provider, waiting up to 30 seconds
 * on a helper thread for a fix, and passes them to getCity, which replaces the stored document
 * with the cities the service returns. A lookup whose reply has a name and at least one city marks
 * the document manual, so later getWeather calls keep those cities instead of locating again. For
 * each city not updated within the hour, getWeather runs a get, download and put exchange, stores
 * the day's data, then writes the document back.
 */
package com.fenrovel.component.weather;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.fenrovel.common.data.simple.local.CityItemData;
import com.fenrovel.common.data.simple.local.WeatherData;
import com.fenrovel.common.data.simple.local.WorldCityData;
import com.fenrovel.common.data.simple.protocol.SimpleCityProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWeatherProtocol;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.IDocumentProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.service.FenrovelHttpServiceFactory;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.List;

public class WorldWeather {

    private static ILogger log = LoggerFactory.getLogger(WorldWeather.class);

    /**
     * Looks up a city by name; returns the first matching city's name, or null when nothing
     * matches or the query fails.
     */
    public static String getCity(final String city_name) {
        final SimpleCityProtocol parameter = new SimpleCityProtocol();
        parameter.setName(city_name);
        return getCity(parameter);
    }

    /**
     * Reverse lookup from coordinates given as decimal strings; its only caller, getLocation,
     * ignores the returned name.
     */
    private static String getCity(final String latc, final String lngc) {
        final SimpleCityProtocol parameter = new SimpleCityProtocol();
        parameter.setLat(latc);
        parameter.setLng(lngc);
        return getCity(parameter);
    }

    /**
     * A fresh WeatherData is built on every reply, so cities, day data and update times in the
     * previous document are not carried over.
     */
    private static String getCity(final SimpleCityProtocol parameter) {
        try {
            final SimpleCityProtocol returnData = (SimpleCityProtocol) ProviderFactory.getServiceProvider().toQuery(new SimpleProtocolParameters(parameter)).get();
            if (returnData != null) {
                final List<CityItemData> dataList = returnData.getCityList();
                final WeatherData weatherData = new WeatherData();
                for (final CityItemData cityItemData : dataList) {
                    final WorldCityData worldCityData = new WorldCityData();
                    worldCityData.setCityItemData(cityItemData);
                    // Cities are keyed by city code, and this key order later drives the
                    // getWeather loop and the cityMap[0] reads.
                    weatherData.getCityMap().add(cityItemData.getCity_code(), worldCityData);
                }
                // Setting the manual flag needs both a non-empty city list and a name on the
                // returned protocol.
                if (dataList.size() > 0 && returnData.getName() != null) {
                    weatherData.setManual("true");
                }
                final String path_name = "world_weather";
                final IDocumentProvider documentProvider = ProviderFactory.getDocumentProvider();
                // The document is stored even when the list is empty, replacing any earlier cities
                // with none.
                documentProvider.putDocumentData(path_name, weatherData);
                if (dataList.size() > 0) {
                    return dataList.get(0).getCity_name();
                }
                return null;
            }
        }
        catch (Exception e) {
            WorldWeather.log.error("", e);
        }
        return null;
    }

    private static void getLocation() {
        double Longitude = 0.0;
        double Latitude = 0.0;
        // Both coordinates start at 0.0, so with no location service or no fix the lookup below is
        // sent for 0.0, 0.0.
        final LocationManager lm = (LocationManager)ApplicationStatus.getContext().getSystemService("location");
        if (lm != null) {
            // A cached network fix is used when present; only when there is none does the method
            // block for a fresh one.
            Location location = lm.getLastKnownLocation("network");
            if (location == null) {
                // Callbacks are delivered on the looper of a new thread started for this wait.
                final HandlerThread locationThread = new HandlerThread("location");
                locationThread.start();
                final Looper looper = locationThread.getLooper();
                // stops the waiting loop as soon as a location arrives
                LocationListener locationListener = new LocationListener() {
                    public void onLocationChanged(final Location location) {
                        WorldWeather.log.info("location interrupt");
                        looper.quit();
                    }

                    public void onProviderDisabled(final String provider) {
                    }

                    public void onProviderEnabled(final String provider) {
                    }

                    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                    }
                };
                WorldWeather.log.info("location sleep start");
                // Zero minimum time and distance ask for the first available update, delivered on
                // the helper thread's looper so this thread stays free to wait.
                lm.requestLocationUpdates("network", 0L, 0.0f, locationListener, looper);
                // Blocks this thread until onLocationChanged quits the looper, or for at most 30
                // seconds; the looper is quit after the wait either way.
                final long location_wait = 30000L;
                try {
                    locationThread.join(location_wait);
                }
                catch (InterruptedException e) {
                    WorldWeather.log.error("", e);
                }
                // Covers the timeout case, when no location arrived to quit the looper and end the
                // helper thread.
                looper.quit();
                WorldWeather.log.info("location sleep end");
                lm.removeUpdates(locationListener);
                // The listener does not keep the new location, so it is read back here as the last
                // known network fix, which may still be null.
                location = lm.getLastKnownLocation("network");
            }
            if (location != null) {
                Longitude = location.getLongitude();
                Latitude = location.getLatitude();
            }
        }
        WorldWeather.log.debug("location Latitude: " + Latitude + "Longitude: " + Longitude);
        getCity(new StringBuilder().append(Latitude).toString(), new StringBuilder().append(Longitude).toString());
    }

    public static void getWeather() {
        final IDocumentProvider documentProvider = ProviderFactory.getDocumentProvider();
        final String path_name = "world_weather";
        WeatherData weatherData = (WeatherData)documentProvider.getDocumentData(path_name);
        try {
            // When this branch runs, getCity replaces the stored document, which is why it is read
            // again below.
            if (weatherData == null || !"true".equals(weatherData.getManual())) {
                getLocation();
                weatherData = (WeatherData)documentProvider.getDocumentData(path_name);
            }
            final List<String> codeList = weatherData.getCityMap().getKeyList();
            for (final String city_code : codeList) {
                final WorldCityData cityData = (WorldCityData) weatherData.getCityMap().getValue(city_code);
                final long time_space = 3600000L;
                final long interval_time = System.currentTimeMillis() - StringUtils.parseLong(cityData.getUpdate_time(), 0L);
                // Example: a city updated 20 minutes ago has an interval of 1,200,000 ms, under
                // 3,600,000, and is skipped. A missing time parses to the default 0 and a future
                // time gives a negative interval; both refresh.
                if (0L < interval_time && interval_time < time_space) {
                    WorldWeather.log.info("weather city:" + city_code + " is over");
                }
                else {
                    // Day data is cleared before the request, so a city whose request fails ends
                    // with no day data and no new update time, and is tried again on the next
                    // call.
                    cityData.getDayMap().clear();
                    SimpleWeatherProtocol weather = new SimpleWeatherProtocol();
                    weather.setCity_code(city_code);
                    weather.setType("get");
                    SimpleWeatherProtocol returnData = (SimpleWeatherProtocol) ProviderFactory.getServiceProvider().toQuery(new SimpleProtocolParameters(weather)).get();
                    if (returnData != null) {
                        String result = returnData.getResult();
                        if ("url".equals(result)) {
                            final byte[] buffer = FenrovelHttpServiceFactory.getService().downloadBytes(returnData.getUrl());
                            final SimpleWeatherProtocol httpData = weather;
                            httpData.setResponse(buffer);
                            httpData.setType("put");
                            returnData = (SimpleWeatherProtocol) ProviderFactory.getServiceProvider().toQuery(new SimpleProtocolParameters(weather)).get();
                        }
                        if (returnData != null) {
                            result = returnData.getResult();
                            if ("success".equals(result)) {
                                // Each successful fetch goes under a single fixed key in the
                                // just-cleared day map, so dayMap[0] below reads this entry.
                                cityData.getDayMap().add("20120101", returnData.getWorldWeatherData());
                                cityData.setUpdate_time(new StringBuilder().append(System.currentTimeMillis()).toString());
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            WorldWeather.log.error("", e);
        }
        finally {
            // Written back even after an exception, keeping the cities updated before it.
            documentProvider.putDocumentData(path_name, weatherData);
        }
        // The read-back reaches only the first city and its first day entry, and the values are
        // only logged.
        final Object temp = documentProvider.getObjectByKey(path_name, "cityMap[0].dayMap[0].temp");
        final Object low = documentProvider.getObjectByKey(path_name, "cityMap[0].dayMap[0].low");
        final Object high = documentProvider.getObjectByKey(path_name, "cityMap[0].dayMap[0].high");
        final Object code = documentProvider.getObjectByKey(path_name, "cityMap[0].dayMap[0].code");
        final Object city = documentProvider.getObjectByKey(path_name, "cityMap[0].cityItemData.city_name");
        WorldWeather.log.info("temp:" + temp);
        WorldWeather.log.info("low:" + low);
        WorldWeather.log.info("high:" + high);
        WorldWeather.log.info("code:" + code);
        WorldWeather.log.info("city:" + city);
    }
}
