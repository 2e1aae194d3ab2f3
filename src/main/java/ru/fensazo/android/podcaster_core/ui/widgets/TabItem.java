/*
 * Plain mutable holder that pairs a tab name with its index and line numbers.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

public class TabItem {
    public int index;
    public int line;
    public String name;

    public TabItem(int index, int line, String name) {
        this.index = index;
        this.name = name;
        this.line = line;
    }
}
