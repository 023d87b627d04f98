/*
 * Sets the resume field of a HealthDialogActivity from a provider. The constructor or create
 * stores the provider. Each injectMembers call takes one ResumeInvokeUseCase from it and passes it
 * to the static injectResume, which writes the field directly.
 */
package com.tencent.qqmusicwatch.health;

import com.tencent.qqmusic.qqmusicwatch.usecase.player.ResumeInvokeUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class HealthDialogActivity_MembersInjector implements MembersInjector<HealthDialogActivity> {
  public final Provider<ResumeInvokeUseCase> resumeUseCaseProvider;

  public HealthDialogActivity_MembersInjector(Provider<ResumeInvokeUseCase> resumeUseCaseProvider) {
    this.resumeUseCaseProvider = resumeUseCaseProvider;
  }

  public static MembersInjector<HealthDialogActivity> create(
      Provider<ResumeInvokeUseCase> resumeUseCaseProvider) {
    return new HealthDialogActivity_MembersInjector(resumeUseCaseProvider);
  }

  @Override
  public void injectMembers(HealthDialogActivity instance) {
    // The provider is asked on every call, so whether repeated injections share one use case
    // depends on the provider's binding, not on this class.
    injectResume(instance, resumeUseCaseProvider.get());
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.health.HealthDialogActivity.resume")
  public static void injectResume(HealthDialogActivity instance,
      ResumeInvokeUseCase resume) {
    // This is a direct field write, so resume must be reachable from this package and cannot be
    // private.
    instance.resume = resume;
  }
}
