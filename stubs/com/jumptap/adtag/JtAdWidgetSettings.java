// Stand-in for the Jumptap SDK's JtAdWidgetSettings (stubs/): the ids and refresh period a JtAdView is built with.
package com.jumptap.adtag;

public class JtAdWidgetSettings {
    String applicationId;
    String publisherId;
    String siteId;
    String spotId;
    int refreshPeriod;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }
}
