/*
 * Describes one volunteer request: who asked, how to reach them, the chosen interest, district,
 * request date and approval state. The fields have no setters and get their values by reflection.
 */
package com.info.jalmitra.DTO;

/**
 * One volunteer request, as GetVolunteerRequest answers it.
 */
public class Volunteer {

    private int VolunteerRequestId;
    private String Name;
    private String MobileNumber;
    private String EmailId;
    private String Address;
    private String InterestIn;
    private String DistrictName;
    private String CreatedDate;
    /**
     * A Boolean object, not boolean, so it is null when no value is given; unboxing it without a
     * null check throws NullPointerException.
     */
    private Boolean IsApprove;

    public int getVolunteerRequestId() {
        return VolunteerRequestId;
    }

    public String getName() {
        return Name;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getEmailId() {
        return EmailId;
    }

    public String getAddress() {
        return Address;
    }

    public String getInterestIn() {
        return InterestIn;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public Boolean getIsApprove() {
        return IsApprove;
    }
}
