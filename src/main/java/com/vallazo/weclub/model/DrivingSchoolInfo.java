/*
 * Holds a school's management data: name, logo, contact, summary and photos. Only the logo and the
 * summary have setters, so a caller can change those two in place. All other fields keep the
 * values the object was built with.
 */
package com.vallazo.weclub.model;

import java.util.List;

/**
 * 驾校管理信息
 */
public class DrivingSchoolInfo {
    private String schoolName;
    private String schoolLogo;
    private String contactName;
    private String contactPhone;
    private String summary;
    private List<Photo> photos;

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public void setSchoolLogo(String schoolLogo) {
        this.schoolLogo = schoolLogo;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
