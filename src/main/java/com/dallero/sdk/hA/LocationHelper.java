/*
 * Reads the device's network-provider location when Utils.hasPermission reports the coarse
 * location permission, stores the coordinates in DataStorePrefs and returns them as a two-element
 * array. getLocation checks that the network provider is enabled, then findLocation reads the last
 * known fix and registers a listener that writes later fixes to the store. The caller gets only
 * the values present when getLocation returns; later listener updates reach the store, not the
 * returned array. The store and error reporter are static fields that each getLocation call
 * replaces and that the listener and catch blocks read.
 */
package com.dallero.sdk.hA;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallero.sdk.prefs.DataStorePrefs;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.ErrorReporter;

public class LocationHelper {
    // Store
    private static DataStorePrefs locationStore;
    /**
     * Set on each getLocation call; findLocation's catch blocks use whichever reporter was set
     * last.
     */
    private static ErrorReporter errorReporter;

    private static String TAG = "LocationService";

    /**
     * Gets the device's network location.
     * @param context context used to reach the location service
     * @param er reporter for caught errors
     * @return latitude and longitude, -1 each when no location was found
     */
    public static double[] getLocation(Context context,ErrorReporter er) {
        // One-element arrays so the anonymous listener in findLocation can write into them; -1
        // marks that no fix was found.
        final double[] latitude = {-1};
        final double[] longitude = {-1};
        errorReporter = er;


        // A new store each call; the listener reads the static field, so it writes to whichever
        // store was set most recently.
        locationStore = new DataStorePrefs(context);


        if (Utils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {


            try {
                LocationManager locationManager = (LocationManager)
                        context.getSystemService(Context.LOCATION_SERVICE);

                // getting network status
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // With the network provider disabled, both values stay at -1.
                if (isNetworkEnabled) {

                    // From API 23 the runtime grant is checked again through ContextCompat; below
                    // 23, findLocation runs without that check.
                    if (Build.VERSION.SDK_INT >= 23) {


                        try {
                            if (ContextCompat.checkSelfPermission(context,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                    PackageManager.PERMISSION_GRANTED) {
                                findLocation(locationManager, context,latitude,longitude);

                            }
                        }catch (NoSuchMethodError e){
                            Logger.log("<<<------ Exception on Ad : Error 20101 ------>>>", Logger.ERROR);
                            Logger.log("Your support-v4 library does not have \"checkSelfPermission method\".  you should use at least version \"23.0.0\" of the support library.", Logger.ERROR);
                            errorReporter.report(e.toString());
                            findLocation(locationManager, context, latitude, longitude);
                        }catch (Exception e){
                            Logger.log("<<<------ Exception on Ad : Error 15112 ------>>>", Logger.ERROR);
                            errorReporter.report(e,TAG,"getLocation");
                            findLocation(locationManager, context, latitude, longitude);
                        }



                    } else {
                        findLocation(locationManager, context, latitude, longitude);

                    }

                }
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15113 ------>>>", Logger.ERROR);
                errorReporter.report(e,TAG,"getLocation");

            }
        }


        // A fresh array holding the current values.
        return new double[]{latitude[0], longitude[0]};
    }

    /**
     * Fills latitude[0] and longitude[0] from the last known network location and persists them.
     * It also registers a listener that keeps overwriting both, at most every 10000 ms or after
     * 10 m of movement.
     */
    private static void findLocation(LocationManager locationManager, Context context, final double[] latitude, final double[] longitude) {

        Location location;
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Keep the stored location updated from the network provider
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 10000, 10.0f,new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Writes into the caller's arrays; once getLocation has returned, only the
                        // store keeps receiving these values.
                        latitude[0] = location.getLatitude();
                        longitude[0] = location.getLongitude();
                        locationStore.setLatitude(latitude[0] + "");
                        locationStore.setLongitude(longitude[0] + "");
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                });

        if (locationManager != null) {

            try {
                // Reads the last fix only when ActivityCompat reports the coarse location
                // permission as granted.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    // When there is no last known fix the call returns null, reading it throws,
                    // and the catch below leaves both values as they were.
                    latitude[0] = location.getLatitude();
                    longitude[0] = location.getLongitude();
                    locationStore.setLatitude(latitude[0] + "");
                    locationStore.setLongitude(longitude[0] + "");
                }
            }catch (NoSuchMethodError e){
                Logger.log("<<<------ Exception on Ad : Error 20102 ------>>>", Logger.ERROR);
                Logger.log("Your support-v4 library does not have \"checkSelfPermission\" method. you should use at least version \"23.0.0\" of the support library.",Logger.ERROR);
                errorReporter.report(e.toString());
                // Reads the last fix with no runtime check, as getLocation does when
                // checkSelfPermission is unavailable.
                location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                latitude[0] = location.getLatitude();
                longitude[0] = location.getLongitude();
                locationStore.setLatitude(latitude[0] + "");
                locationStore.setLongitude(longitude[0] + "");
            }catch (Exception e) {
                // Reports the exception with this class's tag and the method name.
                errorReporter.report(e,TAG,"findLocation");
                Logger.log("<<<------ Exception on Ad : Error 15114 ------>>>", Logger.ERROR);
            }

        }


    }






}
