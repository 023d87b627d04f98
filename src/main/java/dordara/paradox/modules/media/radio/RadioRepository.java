/*
 * Supplies the current radio item as an RxJava Maybe, which may complete empty, plus nullable play
 * info and a nullable cover stream.
 */
package dordara.paradox.modules.media.radio;

import io.reactivex.Maybe;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import dordara.paradox.data.entity.MediaInfo;
import dordara.paradox.data.entity.PlayMediaInfo;

public interface RadioRepository {
    @NotNull
    Maybe<MediaInfo> getMediaInfo();

    @Nullable
    PlayMediaInfo getPlayMediaInfo();

    @Nullable
    InputStream getCover();
}
