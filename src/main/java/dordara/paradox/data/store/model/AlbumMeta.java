package dordara.paradox.data.store.model;

/** The stored side of an album; no field is read yet. */
public final class AlbumMeta {
}
