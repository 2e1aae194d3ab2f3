/*
 * Holds the list of sections that make up one page of data.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import java.util.List;

public class DataPageObject {
    List<SectionObject> sections;

    public List<SectionObject> getSections() {
        return sections;
    }

}
