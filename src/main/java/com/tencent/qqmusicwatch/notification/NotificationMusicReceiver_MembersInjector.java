/*
 * Sets NotificationMusicReceiver's three player-control fields: injectMembers takes one value from
 * each stored provider and hands it to a static setter that assigns the field directly. The fields
 * are named playActionInvoke, next and prev, shorter than their use-case types, and the
 * InjectedFieldSignature strings record those field names. Values are assigned in the order play
 * action, next, previous; the setters do not depend on each other, so the order has no effect on
 * the result.
 */
package com.tencent.qqmusicwatch.notification;

import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayActionInvokeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayNextInvokeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayPrevInvokeUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class NotificationMusicReceiver_MembersInjector
implements MembersInjector<NotificationMusicReceiver> {
    /**
     * One provider per field; each is read once per injectMembers call, so a receiver gets
     * whatever instance the provider hands out at that moment.
     */
    public final Provider<PlayActionInvokeUseCase> playActionInvokeUseCaseProvider;
    public final Provider<PlayNextInvokeUseCase> playNextInvokeUseCaseProvider;
    public final Provider<PlayPrevInvokeUseCase> playPrevInvokeUseCaseProvider;

    public NotificationMusicReceiver_MembersInjector(Provider<PlayActionInvokeUseCase> provider, Provider<PlayNextInvokeUseCase> provider2, Provider<PlayPrevInvokeUseCase> provider3) {
        this.playActionInvokeUseCaseProvider = provider;
        this.playNextInvokeUseCaseProvider = provider2;
        this.playPrevInvokeUseCaseProvider = provider3;
    }

    /**
     * Only stores the providers; nothing is resolved until injectMembers runs.
     */
    public static MembersInjector<NotificationMusicReceiver> create(Provider<PlayActionInvokeUseCase> provider, Provider<PlayNextInvokeUseCase> provider2, Provider<PlayPrevInvokeUseCase> provider3) {
        return new NotificationMusicReceiver_MembersInjector(provider, provider2, provider3);
    }

    /**
     * Writes the next-track use case into the receiver's next field.
     */
    @InjectedFieldSignature(value="com.tencent.qqmusicwatch.notification.NotificationMusicReceiver.next")
    public static void injectNext(NotificationMusicReceiver notificationMusicReceiver, PlayNextInvokeUseCase playNextInvokeUseCase) {
        notificationMusicReceiver.next = playNextInvokeUseCase;
    }

    /**
     * Plain field write from another class, so the target field must be non-private and in this
     * package.
     */
    @InjectedFieldSignature(value="com.tencent.qqmusicwatch.notification.NotificationMusicReceiver.playActionInvoke")
    public static void injectPlayActionInvoke(NotificationMusicReceiver notificationMusicReceiver, PlayActionInvokeUseCase playActionInvokeUseCase) {
        notificationMusicReceiver.playActionInvoke = playActionInvokeUseCase;
    }

    /**
     * The previous-track use case goes into prev; a null from the provider would be stored as is.
     */
    @InjectedFieldSignature(value="com.tencent.qqmusicwatch.notification.NotificationMusicReceiver.prev")
    public static void injectPrev(NotificationMusicReceiver notificationMusicReceiver, PlayPrevInvokeUseCase playPrevInvokeUseCase) {
        notificationMusicReceiver.prev = playPrevInvokeUseCase;
    }

    @Override
    public void injectMembers(NotificationMusicReceiver notificationMusicReceiver) {
        // The setters are declared next, playAction, prev, but injection runs playAction first;
        // since the fields are independent, the order does not matter.
        NotificationMusicReceiver_MembersInjector.injectPlayActionInvoke(notificationMusicReceiver, this.playActionInvokeUseCaseProvider.get());
        NotificationMusicReceiver_MembersInjector.injectNext(notificationMusicReceiver, this.playNextInvokeUseCaseProvider.get());
        NotificationMusicReceiver_MembersInjector.injectPrev(notificationMusicReceiver, this.playPrevInvokeUseCaseProvider.get());
    }
}
