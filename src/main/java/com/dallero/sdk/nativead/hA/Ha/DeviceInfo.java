package com.dallero.sdk.nativead.hA.Ha;

/**
 * Information class for the device
 */
public class DeviceInfo {

    /**
     * Device id
     *
     * @var int
     */
    private int deviceId = -1;

    /**
     * Device brand
     *
     * @var String
     */
    private String brand;

    /**
     * Google ID
     */
    private String googleId;

    /**
     * Google Services Framework ID
     */
    private String gsfId;

    /**
     * Device model
     *
     * @var String
     */
    private String model;

    /**
     * Device serial number
     *
     * @var String
     */
    private String serial;

    /**
     * Device Android Id
     *
     * @var String
     */
    private String androidId;

    /**
     * Android version
     *
     * @var String
     */
    private String androidVersion;

    /**
     * Android API
     *
     * @var int
     */
    private int apiVersion;

    /**
     * Network operator name
     *
     * @var String
     */
    private String operatorName;

    /**
     * Current Screen Width
     *
     * @var int
     */
    private int screenWidth;

    /**
     * Current Screen  Height
     *
     * @var int
     */
    private int screenHeight;

    /**
     * current Screen Size
     *
     * @var String
     */
    private String screenSize;


    /**
     * get brand
     *
     * @return String
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Set Brand
     *
     * @param brand
     * @return void
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Get model
     *
     * @return String
     */
    public String getModel() {
        return model;
    }

    /**
     * Set models
     *
     * @param model
     * @return void
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Get serial
     *
     * @return String
     */
    public String getSerial() {
        return serial;
    }

    /**
     * Set serial number
     *
     * @param serial
     * @return void
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Get Android Id
     *
     * @return String
     */
    public String getAndroidId() {
        return androidId;
    }

    /**
     * Set Android Id
     *
     * @param androidId
     * @return void
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * get android version
     *
     * @return String
     */
    public String getAndroidVersion() {
        return androidVersion;
    }

    /**
     * set current android version
     *
     * @param androidVersion
     * @return void
     */
    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * get android api for device
     *
     * @return int
     */
    public int getApiVersion() {
        return apiVersion;
    }

    /**
     * set current Api Version
     *
     * @param apiVersion
     * @return void
     */
    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * get current network operator
     *
     * @return String
     */
    public String getOperatorName() {
        return operatorName;
    }

    /**
     * set current network operator
     * @param operatorName
     * @return void
     */
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * get Screen Width
     *
     * @return int
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * set Screen Width
     *
     * @param screenWidth
     * @return void
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * get Screen Height
     *
     * @return int
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Set Screen Height
     *
     * @param screenHeight
     * @return void
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * get Current Screen Size
     *
     * @return String
     */
    public String getScreenSize() {
        return screenSize;
    }

    /**
     * set Current Screen Size
     *
     * @param screenSize
     * @return void
     */
    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * get Google ID
     *
     * @return String
     */
    public String getGoogleId() {
        return googleId;
    }

    /**
     * set Google ID
     *
     * @param googleId
     * @return void
     */
    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    /**
     * Holds at most 16 characters when set by DeviceInfoCollector, or null, or empty if the lookup
     * threw.
     */
    public String getGsfId() {
        return gsfId;
    }

    public void setGsfId(String gsfId) {
        this.gsfId = gsfId;
    }

    /**
     * Lists every field, including deviceId. deviceId has no setter and always prints -1 here.
     */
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
}
