/*
 * Holds one status record of a water body, with every value kept as text, the coordinates and
 * creation date included. With no setters or constructor arguments, its fields can only be given
 * values by reflection, so a parser must match JSON keys to these exact names.
 */
package com.info.jalmitra.DTO;

/**
 * The latest status of a water body, as GetWaterBodyStatus answers it.
 */
public class DetailDto {

    private String Location;
    private String WaterLevel;
    private String Comment;
    private String WaterBodyImages;
    private String Latitude;
    private String Longitude;
    private String CreatedDate;

    public String getLocation() {
        return Location;
    }

    public String getWaterLevel() {
        return WaterLevel;
    }

    public String getComment() {
        return Comment;
    }

    public String getWaterBodyImages() {
        return WaterBodyImages;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }
}
