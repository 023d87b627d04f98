package dordara.paradox.data.store.model;

/** The stored side of an album; nothing reads its fields. */
public final class AlbumMeta {
}
