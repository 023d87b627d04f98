/*
 * Fills PayViewModel's four use-case fields. injectMembers takes one value from each provider and
 * passes it to a static setter, and PayViewModel_Factory.get calls the same setters right after
 * construction. Because the setters assign the fields directly, those fields must be reachable
 * from this package. Each InjectedFieldSignature string names the field its setter writes.
 */
package com.tencent.qqmusicwatch.pay;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetDeviceIDUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayCashGroupUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayEventFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.StartPayUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class PayViewModel_MembersInjector implements MembersInjector<PayViewModel> {
  public final Provider<GetPayCashGroupUseCase> getPayGroupProvider;

  public final Provider<GetPayEventFlowUseCase> getPayEventFlowUseCaseProvider;

  public final Provider<StartPayUseCase> startPayProvider;

  public final Provider<GetDeviceIDUseCase> getDeviceIDProvider;

  /**
   * Only stores the providers; nothing is fetched from them until injectMembers runs.
   */
  public PayViewModel_MembersInjector(Provider<GetPayCashGroupUseCase> getPayGroupProvider,
      Provider<GetPayEventFlowUseCase> getPayEventFlowUseCaseProvider,
      Provider<StartPayUseCase> startPayProvider, Provider<GetDeviceIDUseCase> getDeviceIDProvider) {
    this.getPayGroupProvider = getPayGroupProvider;
    this.getPayEventFlowUseCaseProvider = getPayEventFlowUseCaseProvider;
    this.startPayProvider = startPayProvider;
    this.getDeviceIDProvider = getDeviceIDProvider;
  }

  public static MembersInjector<PayViewModel> create(
      Provider<GetPayCashGroupUseCase> getPayGroupProvider,
      Provider<GetPayEventFlowUseCase> getPayEventFlowUseCaseProvider,
      Provider<StartPayUseCase> startPayProvider,
      Provider<GetDeviceIDUseCase> getDeviceIDProvider) {
    return new PayViewModel_MembersInjector(getPayGroupProvider, getPayEventFlowUseCaseProvider, startPayProvider, getDeviceIDProvider);
  }

  @Override
  public void injectMembers(PayViewModel instance) {
    // The fields are set in the same order as in PayViewModel_Factory.get. Each call takes a new
    // value from every provider, so running injectMembers twice can replace the fields with other
    // objects when a provider hands out a new one each time.
    injectPayGroup(instance, getPayGroupProvider.get());
    injectPayEventFlowUseCase(instance, getPayEventFlowUseCaseProvider.get());
    injectStartPay(instance, startPayProvider.get());
    injectDeviceID(instance, getDeviceIDProvider.get());
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.pay.PayViewModel.getPayGroup")
  public static void injectPayGroup(PayViewModel instance, GetPayCashGroupUseCase payGroup) {
    // Assigns with no null check, so a null from a provider is stored as it is.
    instance.getPayGroup = payGroup;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.pay.PayViewModel.getPayEventFlowUseCase")
  public static void injectPayEventFlowUseCase(PayViewModel instance,
      GetPayEventFlowUseCase payEventFlowUseCase) {
    instance.getPayEventFlowUseCase = payEventFlowUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.pay.PayViewModel.startPay")
  public static void injectStartPay(PayViewModel instance, StartPayUseCase startPay) {
    instance.startPay = startPay;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.pay.PayViewModel.getDeviceID")
  public static void injectDeviceID(PayViewModel instance, GetDeviceIDUseCase deviceID) {
    // Like the other three setters, this one is also called directly by PayViewModel_Factory.get.
    instance.getDeviceID = deviceID;
  }
}
