// Stand-in for the Baidu location SDK's BDLocation: a fix as Android's LocationManager reported it,
// with the address Android's Geocoder gives for it when one was asked for.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    BDLocation(Location location, Address address) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        // 1 for a satellite fix, 2 for a network fix, 0 for any other provider
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            locType = 1;
        } else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            locType = 2;
        } else {
            locType = 0;
        }
        if (address != null) {
            province = address.getAdminArea();
            city = address.getLocality();
            district = address.getSubLocality();
            street = address.getThoroughfare();
            streetNumber = address.getSubThoroughfare();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** Android reports no floor. */
    public String getFloor() {
        return null;
    }
}
