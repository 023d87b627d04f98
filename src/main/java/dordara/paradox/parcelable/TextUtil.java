/*
 * Picks the first artist's name from a list, or the fallback when the list is empty.
 */
package dordara.paradox.parcelable;

import java.util.List;

import dordara.paradox.data.entity.ArtistInfo;

public final class TextUtil {
    private static final String firstOrDefault(List<ArtistInfo> list, String fallback) {
        return list.size() == 0 ? fallback : list.get(0).name;
    }
}
