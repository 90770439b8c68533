/*
 * One feed entry with public title and link fields; subTitle returns title unchanged.
 */
package com.lanbezo.dama.entity;

public class RssItem {
    public String title;
    public String link;

    public String getLink() {
        return link;
    }

    /** The title shown in a grid cell. */
    public String subTitle() {
        return title;
    }
}
