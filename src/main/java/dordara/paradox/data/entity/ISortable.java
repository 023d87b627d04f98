/*
 * Contract for items ordered by a non-null sort key and sort locale, plus a holder of default
 * values for both.
 */
package dordara.paradox.data.entity;

import org.jetbrains.annotations.NotNull;

public interface ISortable {
    @NotNull
    String getSortKey();

    @NotNull
    String getSortLocale();

    // Default values of the sort properties.
    public static final class SortableDefaults {

        @NotNull
        private static final String defaultSortKey() {
            return "";
        }

        @NotNull
        private static final String defaultSortLocale() {
            return "";
        }
    }
}
