/*
 * Carries one incident report as the list and detail screens use it. IncidentListActivity fills it
 * with Gson, which matches JSON keys to field names letter for letter, so a field such as
 * Longtitude must keep its spelling to receive a value. Being Serializable with only int and
 * String fields, it can be put whole into an Intent extra.
 */
package com.info.jalmitra.DTO;

import java.io.Serializable;

/**
 * One incident report, as GetReportAnIncident answers it; it travels to the detail screen as an extra.
 */
public class IncidentListItemDto implements Serializable {

    /**
     * Left at 0 when the JSON item has no IncidentId key, since an int cannot be null.
     */
    private int IncidentId;
    private String ComplaintNo;
    private String Description;
    private String ContactInfo;
    private String DistrictName;
    private String Status;
    private String ImeiNo;
    private String SendDate;
    private String CitizenCopImage;
    private String Latitude;
    private String Longtitude;

    public int getIncidentId() {
        return IncidentId;
    }

    public String getComplaintNo() {
        return ComplaintNo;
    }

    public String getDescription() {
        return Description;
    }

    public String getContactInfo() {
        return ContactInfo;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public String getStatus() {
        return Status;
    }

    public String getImeiNo() {
        return ImeiNo;
    }

    public String getSendDate() {
        return SendDate;
    }

    public String getCitizenCopImage() {
        return CitizenCopImage;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongtitude() {
        return Longtitude;
    }
}
