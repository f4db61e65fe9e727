/*
 * Holds the parsed app wall: icon, title, description, version and region, plus the item list,
 * which WallParser fills already sorted by weight. Only icon, title and items have getters; the
 * other fields are readable only through toString.
 */
package com.solnetec.appwall.model;

import java.util.List;

public class AppInfo {

    private String icon;
    private String title;
    private String description;
    private int version;
    private String region;
    private List<AppItem> items;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
    }

    public List<AppItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        // AppItem defines no toString, so each list entry prints in Object's default form.
        return "Wall{" +
                "icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", version=" + version +
                ", region='" + region + '\'' +
                ", items=" + items +
                '}';
    }
}
