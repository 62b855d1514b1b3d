/*
 * Describes one water body of a district: its fence, place, size figures, survey number, photo and
 * last update. Every value is text except the numeric id. With no setters, the fields get their
 * values only by reflection from JSON keys that match these names.
 */
package com.info.jalmitra.DTO;

/**
 * One water body (lake or recharging point) of a district, as GetWaterBodyGeofence answers it.
 */
public class LakesDto {

    /**
     * An int, so it stays 0 rather than null when the key is absent.
     */
    private int WaterBodyGeofenceId;
    private String WaterBodyName;
    private String Geofence;
    private String Location;
    private String Description;
    private String Depth;
    private String Capacity;
    private String SurveyNo;
    private String WaterBodyImage;
    private String UpdatedDate;

    public int getWaterBodyGeofenceId() {
        return WaterBodyGeofenceId;
    }

    public String getWaterBodyName() {
        return WaterBodyName;
    }

    public String getGeofence() {
        return Geofence;
    }

    public String getLocation() {
        return Location;
    }

    public String getDescription() {
        return Description;
    }

    public String getDepth() {
        return Depth;
    }

    public String getCapacity() {
        return Capacity;
    }

    public String getSurveyNo() {
        return SurveyNo;
    }

    public String getWaterBodyImage() {
        return WaterBodyImage;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }
}
