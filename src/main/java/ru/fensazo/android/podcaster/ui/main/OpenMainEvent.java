/*
 * Event object that carries one string id, readable directly or through getId.
 */
package ru.fensazo.android.podcaster.ui.main;

public class OpenMainEvent {
    public String id;

    public OpenMainEvent(String id){
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
