/*
 * Fills XTCPayActivity's two injected fields from providers held since construction. On every
 * call, injectMembers asks each provider for a value and assigns it straight to the field, so
 * those fields must not be private. The static helpers set one field alone.
 */
package com.tencent.qqmusicwatch.repo.pay;

import com.tencent.qqmusicwatch.repo.base.BasePayRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class XTCPayActivity_MembersInjector implements MembersInjector<XTCPayActivity> {
  public final Provider<BasePayRepository> basePayRepositoryProvider;

  public final Provider<XTCNetworkRepository> xtcNetworkRepositoryProvider;

  public XTCPayActivity_MembersInjector(
      Provider<BasePayRepository> basePayRepositoryProvider,
      Provider<XTCNetworkRepository> xtcNetworkRepositoryProvider) {
    this.basePayRepositoryProvider = basePayRepositoryProvider;
    this.xtcNetworkRepositoryProvider = xtcNetworkRepositoryProvider;
  }

  public static MembersInjector<XTCPayActivity> create(
      Provider<BasePayRepository> basePayRepositoryProvider,
      Provider<XTCNetworkRepository> xtcNetworkRepositoryProvider) {
    return new XTCPayActivity_MembersInjector(basePayRepositoryProvider, xtcNetworkRepositoryProvider);
  }

  @Override
  public void injectMembers(XTCPayActivity instance) {
    // Runs in this order, so if the second provider throws, xtcRepository is already set and
    // xtcNetworkRepository is left unchanged.
    injectXtcRepository(instance, basePayRepositoryProvider.get());
    injectXtcNetworkRepository(instance, xtcNetworkRepositoryProvider.get());
  }

  /**
   * The signature string names the target field, which takes a BasePayRepository; renaming
   * xtcRepository means updating this string too.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.repo.pay.XTCPayActivity.xtcRepository")
  public static void injectXtcRepository(XTCPayActivity instance,
      BasePayRepository xtcRepository) {
    instance.xtcRepository = xtcRepository;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.repo.pay.XTCPayActivity.xtcNetworkRepository")
  public static void injectXtcNetworkRepository(XTCPayActivity instance,
      XTCNetworkRepository xtcNetworkRepository) {
    instance.xtcNetworkRepository = xtcNetworkRepository;
  }
}
