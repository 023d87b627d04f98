package dordara.paradox.data.store.dao;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Update;

import java.util.Collection;

/**
 * The write side shared by the Room DAOs: insert ignores a row whose key is taken (row id -1),
 * and upsert then updates that row instead.
 */
public interface CRUD<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(T value);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertBulk(Collection<T> values);

    @Update
    int update(T value);

    @Update
    void updateBulk(Collection<T> values);

    @Delete
    void delete(T value);

    @Delete
    void deleteBulk(Collection<T> values);

    default T upsert(T value) {
        if (insert(value) == -1L) {
            update(value);
        }
        return value;
    }

    default void upsertBulk(Collection<T> values) {
        for (T value : values) {
            upsert(value);
        }
    }
}
