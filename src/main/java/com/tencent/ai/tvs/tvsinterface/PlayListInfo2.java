/*
 * Describes the current playlist as a title, an id and a list of PlayItem entries, each readable
 * through a getter.
 */
package com.tencent.ai.tvs.tvsinterface;

import java.util.List;

/*
 * Information about the current play list
 */
public final class PlayListInfo2 {

    @SuppressWarnings("unused")
    private void setTitle(String title) {
        this.title = title;
    }

    @SuppressWarnings("unused")
    private void setItems(List<PlayItem> items) {
        this.items = items;
    }

    @SuppressWarnings("unused")
    private void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the held list itself, so changes the caller makes show up in this playlist; it is
     * null if items was never set.
     */
    public final List<PlayItem> getItems() {
        return items;
    }

    public final String getTitle() {
        return title;
    }

    public final String getId() {
        return id;
    }

    public List<PlayItem> items;

    public String title;

    public String id;
}
