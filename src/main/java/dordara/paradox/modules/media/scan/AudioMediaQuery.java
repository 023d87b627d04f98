/*
 * Runs MediaStore queries on the external audio table through a Context's content resolver.
 */
package dordara.paradox.modules.media.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.MediaStore;

public final class AudioMediaQuery {
    private Context context;

    public AudioMediaQuery (Context context) {
        this.context = context;
    }

    /**
     * Returns the resolver's cursor, which can be null and must be closed by the caller. No sort
     * order is given, and a cancelled signal makes the query throw OperationCanceledException.
     */
    public final Cursor queryAudio(String[] projection,
                      String selection,
                      String[] selectionArgs,
                      CancellationSignal signal) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // selectionArgs is not forwarded to the query.
        return context.getContentResolver().query(
                uri,
                projection,
                selection,
                null,
                null,
                signal);
    }

}
