/*
 * Holds one app wall entry as filled by WallParser: id, title, description, image URL, action,
 * url, package name, weight and sales. Weight decides the entry's place in the list, highest
 * first; id and sales can be set but have no getters here.
 */
package com.solnetec.appwall.model;

public class AppItem {

    private String id;
    /**
     * Title of App
     */
    private String title;
    /**
     * Description of App
     */
    private String description;
    /**
     * Image url of App
     */
    private String image;

    /**
     * Filled from the entry's "action" field; empty when absent, as with the other string fields.
     */
    private String action;

    private String url;

    private String pkg;

    /**
     * Sort key for the wall, zero when the field is absent.
     */
    private int weight;

    private int sales;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }
}
