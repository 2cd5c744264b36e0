/*
 * Plain holder for the device details that DeviceCollector.collect gathers: build fields, the
 * Android id, the operator name, pixel sizes, a formatted diagonal screen size, the advertising id
 * stored as googleId, and the GSF id. toString renders every field.
 */
package com.dallero.sdk.device;

/**
 * Information About Device That Collected By {@link DeviceCollector#collect(AdManager adManager,String device_id)} Method
 */

public class DeviceInfo {

    private String brand;
    private String model;
    private String serial;
    private String androidId;
    private String androidVersion;
    /**
     * Holds Build.VERSION.SDK_INT, as opposed to the release string kept in androidVersion.
     */
    private int apiVersion;
    /**
     * Empty when no TelephonyManager is available.
     */
    private String operatorName;
    /**
     * Taken from the default display's metrics, which can differ from the real pixel size used to
     * compute screenSize.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Diagonal in inches computed from pixel size and dpi, formatted with two decimals and then
     * passed through DisplayMetricsHelper.
     */
    private String screenSize;
    /**
     * The advertising id handed to collect; it is not read by the collector itself.
     */
    private String googleId;
    /**
     * Hex form of the numeric GSF id, or an empty string when it cannot be read.
     */
    private String gsfId;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getGsfId() {
        return gsfId;
    }

    public void setGsfId(String gsfId) {
        this.gsfId = gsfId;
    }

    @Override
    public String toString() {
        return "Device{" +
                "brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", serial='" + serial + '\'' +
                ", androidId='" + androidId + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", apiVersion=" + apiVersion +
                ", operatorName='" + operatorName + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", screenSize='" + screenSize + '\'' +
                ", googleID='" + googleId + '\'' +
                ", gsfID='" + gsfId + '\'' +
                ", deviceId=" + deviceId +
                '}';
    }

    /**
     * Starts at -1, and nothing in this class assigns it, so toString always shows -1.
     */
    private int deviceId = -1;
}
