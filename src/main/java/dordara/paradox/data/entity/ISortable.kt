package dordara.paradox.data.entity

interface ISortable {
    val sortKey: String

    val sortLocale: String

    // Default values of the sort properties.
    class SortableDefaults {
        companion object {
            private fun defaultSortKey(): String {
                // Both defaults are non-null, as the non-null properties require.
                return ""
            }

            private fun defaultSortLocale(): String {
                return ""
            }
        }
    }
}
