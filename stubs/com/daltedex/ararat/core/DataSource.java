// Stand-in for the maker's config updater library (ararat): one data set, read from its local copy.
package com.daltedex.ararat.core;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSource {
    protected final String name;
    protected List<String> items = new ArrayList<String>();

    public DataSource(String name) {
        this.name = name;
    }

    /** Checks data fetched from the server; the stand-in fetches none. */
    protected boolean verify() {
        return true;
    }

    protected boolean hasMultipleItems() {
        return false;
    }

    protected abstract String loadLocal();

    protected abstract String getContent();

    /**
     * Fills items from the local copy: the whole text as one item, or, for a set of items, the
     * body of the document's root element.
     */
    boolean load() {
        String data = loadLocal();
        items.clear();
        if (data == null) {
            return false;
        }
        if (hasMultipleItems()) {
            int start = data.indexOf('>');
            int end = data.lastIndexOf("</");
            data = start >= 0 && end > start ? data.substring(start + 1, end).trim() : "";
            if (data.length() > 0) {
                items.add(data);
            }
        } else {
            items.add(data);
        }
        return true;
    }
}
