/*
 * Playlist entry holding a name and an id, read through getters; the fields are public, so callers
 * can also write them directly.
 */
package com.tencent.ai.tvs.tvsinterface;

/*
 *  Information about an item in the play list
 */
public final class PlayItem {

    public String name;
    public String id;

    @SuppressWarnings("unused")
    private void setName(String name) {
        this.name = name;
    }

    @SuppressWarnings("unused")
    private void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
