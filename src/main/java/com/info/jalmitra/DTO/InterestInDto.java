package com.info.jalmitra.DTO;

/**
 * One volunteer category, as GetInterestDropdown answers it.
 */
public class InterestInDto {

    private String InterestIn;

    public String getInterestIn() {
        return InterestIn;
    }
}
