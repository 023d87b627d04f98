/*
 * Builds PayViewModel instances for Dagger. The application goes into the constructor, and the
 * four use cases are then taken from their providers and stored in the view model's fields through
 * PayViewModel_MembersInjector's static setters. Each get call makes a new view model and asks
 * every provider once. The providers alone decide whether use-case objects are shared between view
 * models.
 */
package com.tencent.qqmusicwatch.pay;

import android.app.Application;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetDeviceIDUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayCashGroupUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayEventFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.StartPayUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PayViewModel_Factory implements Factory<PayViewModel> {
  /**
   * This is the only dependency passed to the constructor; the other four are set as fields after
   * construction.
   */
  public final Provider<Application> applicationProvider;

  public final Provider<GetPayCashGroupUseCase> getPayGroupProvider;

  public final Provider<GetPayEventFlowUseCase> getPayEventFlowUseCaseProvider;

  public final Provider<StartPayUseCase> startPayProvider;

  public final Provider<GetDeviceIDUseCase> getDeviceIDProvider;

  public PayViewModel_Factory(Provider<Application> applicationProvider,
      Provider<GetPayCashGroupUseCase> getPayGroupProvider,
      Provider<GetPayEventFlowUseCase> getPayEventFlowUseCaseProvider,
      Provider<StartPayUseCase> startPayProvider, Provider<GetDeviceIDUseCase> getDeviceIDProvider) {
    this.applicationProvider = applicationProvider;
    this.getPayGroupProvider = getPayGroupProvider;
    this.getPayEventFlowUseCaseProvider = getPayEventFlowUseCaseProvider;
    this.startPayProvider = startPayProvider;
    this.getDeviceIDProvider = getDeviceIDProvider;
  }

  @Override
  public PayViewModel get() {
    // The instance has to exist before the setters can run, so the PayViewModel constructor cannot
    // use any of the four use-case fields.
    PayViewModel newInstance = newInstance(applicationProvider.get());
    PayViewModel_MembersInjector.injectPayGroup(newInstance, getPayGroupProvider.get());
    PayViewModel_MembersInjector.injectPayEventFlowUseCase(newInstance, getPayEventFlowUseCaseProvider.get());
    PayViewModel_MembersInjector.injectStartPay(newInstance, startPayProvider.get());
    PayViewModel_MembersInjector.injectDeviceID(newInstance, getDeviceIDProvider.get());
    return newInstance;
  }

  /**
   * Static way to build the factory, taking the same five providers in the same order as the
   * constructor.
   */
  public static PayViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<GetPayCashGroupUseCase> getPayGroupProvider,
      Provider<GetPayEventFlowUseCase> getPayEventFlowUseCaseProvider,
      Provider<StartPayUseCase> startPayProvider,
      Provider<GetDeviceIDUseCase> getDeviceIDProvider) {
    return new PayViewModel_Factory(applicationProvider, getPayGroupProvider, getPayEventFlowUseCaseProvider, startPayProvider, getDeviceIDProvider);
  }

  /**
   * Builds a view model from the application alone, with no field injection; the caller must then
   * set the use-case fields, as get does.
   */
  public static PayViewModel newInstance(Application application) {
    return new PayViewModel(application);
  }
}
