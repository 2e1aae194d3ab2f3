/*
 * Plain holder for a link and its five utm fields, each null until set.
 */
package ru.fensazo.android.podcaster_core.utils;

public class DeeplinkUtms {
    public String link;

    public String utmCampaign;

    public String utmMedium;

    public String utmSource;

    public String utmTerm;

    public String utmContent;
}
