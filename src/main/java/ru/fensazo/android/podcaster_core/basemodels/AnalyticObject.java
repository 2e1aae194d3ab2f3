/*
 * Plain holder of three strings: category, action and label.
 */
package ru.fensazo.android.podcaster_core.basemodels;

public class AnalyticObject {
    public String category;
    public String action;
    public String label;

}
