/*
 * Holds parsed items in a mutable list that callers fill through getAllItem.
 */
package com.lanbezo.dama.entity;

import java.util.ArrayList;
import java.util.List;

public class RssFeed {
    private List<RssItem> items = new ArrayList<RssItem>();

    public List<RssItem> getAllItem() {
        return items;
    }
}
