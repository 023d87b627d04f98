/*
 * Builds and wires the application's dependency graph for Hilt. One application-wide component
 * owns the long-lived repositories, and nested components for retained activity state, activities,
 * fragments, views, view models and services are created from it on demand. Each nested builder is
 * given its parent component objects, checks that its required Android object was set, and returns
 * an implementation that keeps those parents, so any child can reach the root's providers.
 * Repositories are created lazily through id-switching providers wrapped in DoubleCheck, so each
 * is built once on first use and then shared. Use cases are built fresh on every call around those
 * shared repositories, and the members-injector calls below set them on activities, fragments, the
 * application, the notification receiver and seven view models.
 */
package com.tencent.qqmusicwatch;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.tencent.qqmusic.qqmusicwatch.usecase.UseCaseModule;
import com.tencent.qqmusic.qqmusicwatch.usecase.UseCaseModule_ProvideSongListDataSourceFactory;
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.CleanActivityUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.GetCurrentActivityUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.UpdateActivityUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.CleanCacheUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetConfigUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetDeviceIDUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetMsgEventUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetNetWorkErrorFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsWiFiAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.home.GetHomePageDataUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.init.SDKInitUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.kv.GetSearchHistoryUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.kv.PutSearchHistoryUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.log.UploadLogUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRCodeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRStatusUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayCashGroupUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayEventFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.StartPayUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.AddSongListToEndUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.CleanPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayErrorFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListIdUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListTypeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayStateChangeFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayActionInvokeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayNextInvokeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayPrevInvokeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlaySongListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.ResumeInvokeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.SetPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserInfoUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.LogoutUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.RefreshUserInfoUseCase;
import com.tencent.qqmusicwatch.global.UserViewModel;
import com.tencent.qqmusicwatch.global.UserViewModel_Factory;
import com.tencent.qqmusicwatch.global.UserViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tencent.qqmusicwatch.global.UserViewModel_MembersInjector;
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel;
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel_Factory;
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel_MembersInjector;
import com.tencent.qqmusicwatch.health.HealthDialogActivity;
import com.tencent.qqmusicwatch.health.HealthDialogActivity_MembersInjector;
import com.tencent.qqmusicwatch.homepage.BaseActivity;
import com.tencent.qqmusicwatch.homepage.BaseFragment;
import com.tencent.qqmusicwatch.homepage.MainActivity;
import com.tencent.qqmusicwatch.homepage.MainActivity_MembersInjector;
import com.tencent.qqmusicwatch.homepage.home.HomeFragment;
import com.tencent.qqmusicwatch.homepage.home.HomeFragment_MembersInjector;
import com.tencent.qqmusicwatch.homepage.home.HomeViewModel;
import com.tencent.qqmusicwatch.homepage.home.HomeViewModel_Factory;
import com.tencent.qqmusicwatch.homepage.home.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tencent.qqmusicwatch.homepage.home.HomeViewModel_MembersInjector;
import com.tencent.qqmusicwatch.login.LoginActivity;
import com.tencent.qqmusicwatch.login.LoginViewModel;
import com.tencent.qqmusicwatch.login.LoginViewModel_Factory;
import com.tencent.qqmusicwatch.login.LoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tencent.qqmusicwatch.login.LoginViewModel_MembersInjector;
import com.tencent.qqmusicwatch.notification.NotificationMusicReceiver;
import com.tencent.qqmusicwatch.notification.NotificationMusicReceiver_MembersInjector;
import com.tencent.qqmusicwatch.pay.PayActivity;
import com.tencent.qqmusicwatch.pay.PayViewModel;
import com.tencent.qqmusicwatch.pay.PayViewModel_Factory;
import com.tencent.qqmusicwatch.pay.PayViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tencent.qqmusicwatch.pay.PayViewModel_MembersInjector;
import com.tencent.qqmusicwatch.pay.fragment.OpenVipSuccessFragment;
import com.tencent.qqmusicwatch.pay.fragment.OpenVipSuccessFragment_MembersInjector;
import com.tencent.qqmusicwatch.repo.XTCModule;
import com.tencent.qqmusicwatch.repo.XTCModule_ProvideCommonInvokeRepositoryFactory;
import com.tencent.qqmusicwatch.repo.XTCModule_ProvidePayRepositoryFactory;
import com.tencent.qqmusicwatch.repo.XTCModule_ProvideXTCNetWorkRepositoryFactory;
import com.tencent.qqmusicwatch.repo.XTCModule_ProvideXTCNotificationRepositoryFactory;
import com.tencent.qqmusicwatch.repo.base.BaseCommonInvokeRepository;
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository;
import com.tencent.qqmusicwatch.repo.base.BasePayRepository;
import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideApkMsgRepositoryFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideCurrentActivityFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideKVRepositoryFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideLoginRepoFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideNetWorkCacheMsgRepositoryFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideNetworkRepositoryFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideOpenSdkInitRepoFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideOpenSdkNetworkRepositoryFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvidePlayerModelFactory;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule_ProvideUserInfoFactory;
import com.tencent.qqmusicwatch.repo.pay.XTCNetworkRepository;
import com.tencent.qqmusicwatch.repo.pay.XTCPayActivity;
import com.tencent.qqmusicwatch.repo.pay.XTCPayActivity_MembersInjector;
import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository;
import com.tencent.qqmusicwatch.repo.repository.KVRepository;
import com.tencent.qqmusicwatch.repo.repository.LoginRepository;
import com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository;
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository;
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository;
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository;
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository;
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository;
import com.tencent.qqmusicwatch.search.SearchActivity;
import com.tencent.qqmusicwatch.search.SearchActivity_MembersInjector;
import com.tencent.qqmusicwatch.setting.SettingActivity;
import com.tencent.qqmusicwatch.setting.SettingActivity_MembersInjector;
import com.tencent.qqmusicwatch.setting.SettingViewmodel;
import com.tencent.qqmusicwatch.setting.SettingViewmodel_Factory;
import com.tencent.qqmusicwatch.setting.SettingViewmodel_HiltModules_KeyModule_ProvideFactory;
import com.tencent.qqmusicwatch.setting.SettingViewmodel_MembersInjector;
import com.tencent.qqmusicwatch.setting.UploadFragment;
import com.tencent.qqmusicwatch.setting.UploadFragment_MembersInjector;
import com.tencent.qqmusicwatch.songlist.SongListActivity;
import com.tencent.qqmusicwatch.songlist.SongListActivity_MembersInjector;
import com.tencent.qqmusicwatch.songlist.SongListViewModel;
import com.tencent.qqmusicwatch.songlist.SongListViewModel_Factory;
import com.tencent.qqmusicwatch.songlist.SongListViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tencent.qqmusicwatch.songlist.SongListViewModel_MembersInjector;
import com.tencent.qqmusicwatch.startup.task.EdgeTask;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SetBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Entry point with no state of its own: callers start from builder(), and everything else is
 * reached through the nested builder and component types.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerMusicApplication_HiltComponents_SingletonC {
  // Returns a new Builder on every call. Each Builder.build() produces a separate SingletonCImpl
  // with its own cached providers, so repositories are shared only among objects injected from the
  // same built component.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the four modules the root component needs. Only the application context module must
  // be supplied; the other three are created with their no-argument constructors in build() when
  // left unset.
  public static final class Builder {
    /**
     * Stays null until its setter is called; build() then either rejects the null (application
     * context) or fills in a default (the other three).
     */
    public ApplicationContextModule applicationContextModule;

    public RepositoryModule repositoryModule;

    public UseCaseModule useCaseModule;

    public XTCModule xtcModule;

    private Builder() {
    }

    /**
     * A null argument fails here with a NullPointerException, so a bad module shows up at the
     * setter call rather than later, inside a provider.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder useCaseModule(UseCaseModule useCaseModule) {
      this.useCaseModule = Preconditions.checkNotNull(useCaseModule);
      return this;
    }

    public Builder xtcModule(XTCModule xtcModule) {
      this.xtcModule = Preconditions.checkNotNull(xtcModule);
      return this;
    }

    /**
     * Validates and fills in the modules, then constructs the root component. Calling it twice on
     * the same builder gives two independent graphs that share only the module objects.
     */
    public MusicApplication_HiltComponents.SingletonC build() {
      // Throws when applicationContextModule was never set. There is no default for it, and
      // several providers below need the Context and Application it supplies.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // A module set explicitly wins; otherwise a fresh instance is made here. The component
      // therefore never holds a null module, and the SwitchingProvider cases can pass these fields
      // to the module factories without checks.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (useCaseModule == null) {
        this.useCaseModule = new UseCaseModule();
      }
      if (xtcModule == null) {
        this.xtcModule = new XTCModule();
      }
      // Argument order matches the SingletonCImpl constructor (context, repository, use case,
      // XTC), which differs from the order its fields are declared in.
      return new SingletonCImpl(applicationContextModule, repositoryModule, useCaseModule, xtcModule);
    }
  }

  // Creates the component that is kept across configuration changes of one activity. It holds the
  // root component and requires a SavedStateHandleHolder before build().
  public static final class ActivityRetainedCBuilder implements MusicApplication_HiltComponents.ActivityRetainedC.Builder {
    public final SingletonCImpl singletonCImpl;

    public SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public MusicApplication_HiltComponents.ActivityRetainedC build() {
      // Unlike the optional modules of the root builder there is no default here: build() without
      // savedStateHandleHolder(...) throws.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Creates one activity component per activity instance. The activity must be set before build(),
  // and the new component links back to the same root and retained components this builder was
  // created with.
  public static final class ActivityCBuilder implements MusicApplication_HiltComponents.ActivityC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Null until activity(...) is called; the setter rejects null and build() rejects a missing
     * value, so the component is never built without an activity.
     */
    public Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MusicApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Creates a fragment component under an existing activity component, so fragment injection can
  // reuse the activity-level use case factories through activityCImpl.
  public static final class FragmentCBuilder implements MusicApplication_HiltComponents.FragmentC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MusicApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Creates a component for a view that belongs to a fragment. It carries all four parent
  // components down so this level can reach any of them.
  public static final class ViewWithFragmentCBuilder implements MusicApplication_HiltComponents.ViewWithFragmentC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    public View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MusicApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Works like the fragment-view builder but for views attached directly to an activity, so its
  // chain of parents stops at the activity component.
  public static final class ViewCBuilder implements MusicApplication_HiltComponents.ViewC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MusicApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Collects the two per-view-model inputs. Both are mandatory, and build() checks
  // savedStateHandle first, so when neither is set the error names SavedStateHandle.
  public static final class ViewModelCBuilder implements MusicApplication_HiltComponents.ViewModelC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Supplied separately for each view model, unlike the two parent components, which are fixed
     * when the builder is created.
     */
    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MusicApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Creates a service component that links only to the root, so no activity-level objects are
  // reachable from a service.
  public static final class ServiceCBuilder implements MusicApplication_HiltComponents.ServiceC.Builder {
    public final SingletonCImpl singletonCImpl;

    public Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MusicApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Holds references to its four parents and defines no bindings or injection methods here; it
  // only carries its parents along.
  public static final class ViewWithFragmentCImpl extends MusicApplication_HiltComponents.ViewWithFragmentC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    /**
     * Self reference, kept so that nested code can pass this component in the same way as it
     * passes the parents.
     */
    public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Fragment-level component. Its injection methods fill fragment fields from a mix of
  // fragment-local, activity-level and root-level factories, and each call creates new use case
  // objects around the shared repositories.
  public static final class FragmentCImpl extends MusicApplication_HiltComponents.FragmentC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Defined only at the fragment level. Every call wraps the one cached PlayerRepository in a
     * new GetPlayListUseCase.
     */
    public final GetPlayListUseCase getPlayListUseCase() {
      return new GetPlayListUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    /**
     * The public inject methods delegate to helpers that set the fields and return the same
     * instance; the return value is dropped here.
     */
    @Override
    public void inject(UploadFragment arg0) {
      injectUploadFragment(arg0);
    }

    @Override
    public void injectOpenVipSuccessFragment(OpenVipSuccessFragment arg0) {
      injectOpenVipSuccessFragment2(arg0);
    }

    /**
     * Sets no fields, so calling it leaves the fragment unchanged.
     */
    @Override
    public void injectBaseFragment(BaseFragment arg0) {
    }

    @Override
    public void inject(HomeFragment arg0) {
      injectHomeFragment(arg0);
    }

    /**
     * Fragments reuse their activity's factory, so the view model keys and the ViewModelCBuilder
     * come from the activity level. The activity method builds a new factory object on each call,
     * so two calls return different objects.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes all three parents plus this fragment component, so views inside the fragment see the
     * same activity and root as the fragment does.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Sets five fields: the song list source factory, play action and playing-state reader come
     * from the root, the playlist reader from this component, and the network check from the
     * activity. Each field gets its own new object; for example injectCurrentPlayList and
     * injectIsPlay hold different use cases that wrap the same PlayerRepository.
     */
    public final HomeFragment injectHomeFragment(HomeFragment instance) {
      HomeFragment_MembersInjector.injectSourceFactory(instance, singletonCImpl.songListDataSourceFactory());
      HomeFragment_MembersInjector.injectPlayActionUseCase(instance, singletonCImpl.playActionInvokeUseCase());
      HomeFragment_MembersInjector.injectCurrentPlayList(instance, getPlayListUseCase());
      HomeFragment_MembersInjector.injectIsPlay(instance, singletonCImpl.getIsPlayIngUseCase());
      HomeFragment_MembersInjector.injectIsNetworkAvailable(instance, activityCImpl.isNetworkAvailableUseCase());
      return instance;
    }

    /**
     * Gets a new RefreshUserInfoUseCase built at the activity level around the cached
     * UserInfoRepository.
     */
    public final OpenVipSuccessFragment injectOpenVipSuccessFragment2(OpenVipSuccessFragment instance) {
      OpenVipSuccessFragment_MembersInjector.injectRefreshUserInfo(instance, activityCImpl.refreshUserInfoUseCase());
      return instance;
    }

    /**
     * Gets a new UploadLogUseCase built at the activity level, carrying both the OpenSdkRepository
     * and the application Context.
     */
    public final UploadFragment injectUploadFragment(UploadFragment instance) {
      UploadFragment_MembersInjector.injectUploadLog(instance, activityCImpl.uploadLogUseCase());
      return instance;
    }
  }

  // Activity-attached view component. Like the fragment-view one, it holds its parents and defines
  // no bindings here.
  public static final class ViewCImpl extends MusicApplication_HiltComponents.ViewC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Activity-level component. Its factory methods build short-lived use cases around the root's
  // repositories, and it is the source of the view model factory, the fragment builder and the
  // view builder for its activity.
  public static final class ActivityCImpl extends MusicApplication_HiltComponents.ActivityC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Each activity-level factory reads its repository through the root's cached provider, so the
     * first call to any of them may also create that repository and everything it depends on. For
     * NetworkRepository that is seven other repositories on a cold graph; see case 7 of the root
     * SwitchingProvider.
     */
    public final IsNetworkAvailableUseCase isNetworkAvailableUseCase() {
      return new IsNetworkAvailableUseCase(singletonCImpl.networkRepositoryProvider.get());
    }

    public final AddSongListToEndUseCase addSongListToEndUseCase() {
      return new AddSongListToEndUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    public final GetPlayListIdUseCase getPlayListIdUseCase() {
      return new GetPlayListIdUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    public final GetSearchHistoryUseCase getSearchHistoryUseCase() {
      return new GetSearchHistoryUseCase(singletonCImpl.kVRepositoryProvider.get());
    }

    public final PutSearchHistoryUseCase putSearchHistoryUseCase() {
      return new PutSearchHistoryUseCase(singletonCImpl.kVRepositoryProvider.get());
    }

    public final IsWiFiAvailableUseCase isWiFiAvailableUseCase() {
      return new IsWiFiAvailableUseCase(singletonCImpl.networkRepositoryProvider.get());
    }

    public final RefreshUserInfoUseCase refreshUserInfoUseCase() {
      return new RefreshUserInfoUseCase(singletonCImpl.userInfoRepositoryProvider.get());
    }

    public final ResumeInvokeUseCase resumeInvokeUseCase() {
      return new ResumeInvokeUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    /**
     * Needs the application Context as well as the cached OpenSdkRepository. The Context is read
     * straight from the module on each call rather than through a cached provider.
     */
    public final UploadLogUseCase uploadLogUseCase() {
      return new UploadLogUseCase(singletonCImpl.openSdkRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    @Override
    public void injectMainActivity(MainActivity arg0) {
      injectMainActivity2(arg0);
    }

    /**
     * LoginActivity and PayActivity, like BaseActivity below, receive no fields here; these calls
     * leave the activity unchanged.
     */
    @Override
    public void injectLoginActivity(LoginActivity arg0) {
    }

    @Override
    public void injectPayActivity(PayActivity arg0) {
    }

    @Override
    public void injectBaseActivity(BaseActivity arg0) {
    }

    @Override
    public void inject(SongListActivity arg0) {
      injectSongListActivity(arg0);
    }

    @Override
    public void inject(SearchActivity arg0) {
      injectSearchActivity(arg0);
    }

    @Override
    public void injectHealthDialogActivity(HealthDialogActivity arg0) {
      injectHealthDialogActivity2(arg0);
    }

    @Override
    public void inject(SettingActivity arg0) {
      injectSettingActivity(arg0);
    }

    @Override
    public void inject(XTCPayActivity arg0) {
      injectXTCPayActivity(arg0);
    }

    /**
     * Builds a new factory on every call from the view model class keys and a fresh
     * ViewModelCBuilder tied to this activity's root and retained components. View models created
     * through it therefore hang off the same retained component as the activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Returns a new builder per call. Callers must set both the SavedStateHandle and the
     * ViewModelLifecycle before build(), or it throws.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // One key per view model, covering the same seven classes as ViewModelCImpl's map. The 7 is
      // the expected element count for the builder. Hilt looks the keys up by class, by name.
      Map<String, Boolean> keys = new java.util.HashMap<>();
      // Each key returned by a key module is stored with the value true. SetBuilder collects them
      // into a set, so a repeated key collapses into one entry and the map holds at most seven.
      for (String key : SetBuilder.<String>newSetBuilder(7).add(HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(LoginViewModel_HiltModules_KeyModule_ProvideFactory.provideLoginViewModelKey()).add(PayViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SettingViewmodel_HiltModules_KeyModule_ProvideFactory.provideKey()).add(SongListViewModel_HiltModules_KeyModule_ProvideFactory.provideKey()).add(UserViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(WatchPlayerViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build()) keys.put(key, true);
      // The HashMap is keyed by String while the declared return type is keyed by Class;
      // LazyClassKeyMap bridges the two.
      return LazyClassKeyMap.of(keys);
    }

    /**
     * Gives the dialog a new ResumeInvokeUseCase, which reaches the cached PlayerRepository.
     */
    public final HealthDialogActivity injectHealthDialogActivity2(HealthDialogActivity instance) {
      HealthDialogActivity_MembersInjector.injectResume(instance, resumeInvokeUseCase());
      return instance;
    }

    /**
     * Sets four fields: the playing-state reader comes from the root and the rest from this
     * activity's own factories. The two network checks are separate objects that share one
     * NetworkRepository.
     */
    public final MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectIsPlay(instance, singletonCImpl.getIsPlayIngUseCase());
      MainActivity_MembersInjector.injectIsNetWork(instance, isNetworkAvailableUseCase());
      MainActivity_MembersInjector.injectIsWifiAvailable(instance, isWiFiAvailableUseCase());
      MainActivity_MembersInjector.injectRefreshUserInfo(instance, refreshUserInfoUseCase());
      return instance;
    }

    /**
     * Sets six fields. The history getter and setter are different use case objects, but both wrap
     * the same KVRepository instance. The song change flow comes from the root, like the one given
     * to SongListActivity.
     */
    public final SearchActivity injectSearchActivity(SearchActivity instance) {
      SearchActivity_MembersInjector.injectGetCurrentListId(instance, getPlayListIdUseCase());
      SearchActivity_MembersInjector.injectGetSearchHistory(instance, getSearchHistoryUseCase());
      SearchActivity_MembersInjector.injectSetSearchHistory(instance, putSearchHistoryUseCase());
      SearchActivity_MembersInjector.injectIsNetworkAvailable(instance, isNetworkAvailableUseCase());
      SearchActivity_MembersInjector.injectAddSongList2End(instance, addSongListToEndUseCase());
      SearchActivity_MembersInjector.injectSongChangeFlowUseCase(instance, singletonCImpl.getPlaySongChangeFlowUseCase());
      return instance;
    }

    /**
     * Receives the same kind of log-upload use case that UploadFragment gets, created separately
     * for this activity.
     */
    public final SettingActivity injectSettingActivity(SettingActivity instance) {
      SettingActivity_MembersInjector.injectUploadLogUseCase(instance, uploadLogUseCase());
      return instance;
    }

    /**
     * The only field set here is the song change flow, built at the root around the cached
     * PlayerRepository.
     */
    public final SongListActivity injectSongListActivity(SongListActivity instance) {
      SongListActivity_MembersInjector.injectSongChangeFlowUseCase(instance, singletonCImpl.getPlaySongChangeFlowUseCase());
      return instance;
    }

    /**
     * The pay repository is fetched first, and building it (case 10) also creates
     * XTCNetworkRepository (case 11) if needed. The second field therefore receives the same
     * XTCNetworkRepository instance the pay repository was built with.
     */
    public final XTCPayActivity injectXTCPayActivity(XTCPayActivity instance) {
      XTCPayActivity_MembersInjector.injectXtcRepository(instance, singletonCImpl.provideBasePayRepositoryProvider.get());
      XTCPayActivity_MembersInjector.injectXtcNetworkRepository(instance, singletonCImpl.xTCNetworkRepositoryProvider.get());
      return instance;
    }
  }

  // Component kept across configuration changes. It owns one lazily created
  // ActivityRetainedLifecycle and is the parent passed to every activity builder and view model
  // builder created from it.
  public static final class ActivityRetainedCImpl extends MusicApplication_HiltComponents.ActivityRetainedC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Cached through DoubleCheck, so getActivityRetainedLifecycle() returns the same object on
     * every call for this component.
     */
    public Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Only creates the caching provider; the lifecycle object itself is built on the first
      // getActivityRetainedLifecycle() call.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Resolves a binding by integer id, so one class can serve every binding of this component.
     * The unchecked cast in get() relies on each id being paired with the matching type when the
     * provider is constructed.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Id 0 is the only case handled at this level, and it is the id used in initialize().
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Reached only if a provider was constructed with an id other than 0.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // View model component, built once per view model with its SavedStateHandle and lifecycle. It
  // holds seven view model providers, private and public use case factories, and the injectors
  // that set each view model's fields after construction.
  public static final class ViewModelCImpl extends MusicApplication_HiltComponents.ViewModelC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ViewModelCImpl viewModelCImpl = this;

    /**
     * These providers are not wrapped in DoubleCheck, so each get() constructs and injects a new
     * view model.
     */
    public Provider<HomeViewModel> homeViewModelProvider;

    public Provider<LoginViewModel> loginViewModelProvider;

    public Provider<PayViewModel> payViewModelProvider;

    public Provider<SettingViewmodel> settingViewmodelProvider;

    public Provider<SongListViewModel> songListViewModelProvider;

    public Provider<UserViewModel> userViewModelProvider;

    public Provider<WatchPlayerViewModel> watchPlayerViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Private copies of activity-level factories. This component has no path to an activity
     * component, so it builds its own instances from the same root providers.
     */
    private IsNetworkAvailableUseCase isNetworkAvailableUseCase() {
      return new IsNetworkAvailableUseCase(singletonCImpl.networkRepositoryProvider.get());
    }

    private AddSongListToEndUseCase addSongListToEndUseCase() {
      return new AddSongListToEndUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    public final CleanCacheUseCase cleanCacheUseCase() {
      return new CleanCacheUseCase(singletonCImpl.openSdkRepositoryProvider.get());
    }

    public final CleanPlayListUseCase cleanPlayListUseCase() {
      return new CleanPlayListUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    public final GetHomePageDataUseCase getHomePageDataUseCase() {
      return new GetHomePageDataUseCase(singletonCImpl.networkRepositoryProvider.get());
    }

    private GetPlayListIdUseCase getPlayListIdUseCase() {
      return new GetPlayListIdUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    public final LogoutUseCase logoutUseCase() {
      return new LogoutUseCase(singletonCImpl.userInfoRepositoryProvider.get());
    }

    public final PlaySongListUseCase playSongListUseCase() {
      return new PlaySongListUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    /**
     * Also takes the cached CurrentActivityProvider from the root, the same instance handed to the
     * application's get, update and clean activity use cases.
     */
    public final GetQRCodeUseCase getQRCodeUseCase() {
      return new GetQRCodeUseCase(singletonCImpl.loginRepoProvider.get(), singletonCImpl.currentActivityProvider.get());
    }

    public final GetQRStatusUseCase getQRStatusUseCase() {
      return new GetQRStatusUseCase(singletonCImpl.loginRepoProvider.get());
    }

    public final GetUserInfoUseCase getUserInfoUseCase() {
      return new GetUserInfoUseCase(singletonCImpl.userInfoRepositoryProvider.get());
    }

    public final SetPlayListUseCase setPlayListUseCase() {
      return new SetPlayListUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    public final GetPayCashGroupUseCase getPayCashGroupUseCase() {
      return new GetPayCashGroupUseCase(singletonCImpl.networkRepositoryProvider.get());
    }

    public final GetPayEventFlowUseCase getPayEventFlowUseCase() {
      return new GetPayEventFlowUseCase(singletonCImpl.provideBasePayRepositoryProvider.get());
    }

    public final StartPayUseCase startPayUseCase() {
      return new StartPayUseCase(singletonCImpl.provideBasePayRepositoryProvider.get());
    }

    public final GetDeviceIDUseCase getDeviceIDUseCase() {
      return new GetDeviceIDUseCase(singletonCImpl.openSdkRepositoryProvider.get());
    }

    public final GetPlayErrorFlowUseCase getPlayErrorFlowUseCase() {
      return new GetPlayErrorFlowUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    public final GetPlayListTypeUseCase getPlayListTypeUseCase() {
      return new GetPlayListTypeUseCase(singletonCImpl.playerRepositoryProvider.get());
    }

    /**
     * Assigns all seven providers without creating any view model. The ids 0 to 6 must match the
     * case labels in SwitchingProvider.get(); for example id 4 builds SongListViewModel.
     */
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.payViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.settingViewmodelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.songListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.userViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.watchPlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
    }

    /**
     * Runs after the constructor has returned inside get(), so the view model's constructor cannot
     * rely on these two fields yet.
     */
    public final HomeViewModel injectHomeViewModel(HomeViewModel instance) {
      HomeViewModel_MembersInjector.injectIsLogIn(instance, singletonCImpl.getUserIsLoginUseCase());
      HomeViewModel_MembersInjector.injectHomePageShelfData(instance, getHomePageDataUseCase());
      return instance;
    }

    /**
     * Both QR use cases share one LoginRepository, and the network check is a private copy of the
     * activity-level factory.
     */
    public final LoginViewModel injectLoginViewModel(LoginViewModel instance) {
      LoginViewModel_MembersInjector.injectGetQRCodeUseCase(instance, getQRCodeUseCase());
      LoginViewModel_MembersInjector.injectGetQRStatusUseCase(instance, getQRStatusUseCase());
      LoginViewModel_MembersInjector.injectIsNetWorkAvailableUseCase(instance, isNetworkAvailableUseCase());
      return instance;
    }

    /**
     * The pay event flow and the start-pay use case wrap the same cached BasePayRepository; the
     * cash group use case reads NetworkRepository instead.
     */
    public final PayViewModel injectPayViewModel(PayViewModel instance) {
      PayViewModel_MembersInjector.injectPayGroup(instance, getPayCashGroupUseCase());
      PayViewModel_MembersInjector.injectPayEventFlowUseCase(instance, getPayEventFlowUseCase());
      PayViewModel_MembersInjector.injectStartPay(instance, startPayUseCase());
      PayViewModel_MembersInjector.injectDeviceID(instance, getDeviceIDUseCase());
      return instance;
    }

    /**
     * The config use case comes from the root and the cache cleaner from this component; both wrap
     * the one OpenSdkRepository.
     */
    public final SettingViewmodel injectSettingViewmodel(SettingViewmodel instance) {
      SettingViewmodel_MembersInjector.injectGetConfigUseCase(instance, singletonCImpl.getConfigUseCase());
      SettingViewmodel_MembersInjector.injectCleanCacheUseCase(instance, cleanCacheUseCase());
      return instance;
    }

    /**
     * Sets six fields, including the application Context read directly from the module and the
     * song list source factory from the root. The four playlist use cases are separate objects
     * that each wrap the one PlayerRepository.
     */
    public final SongListViewModel injectSongListViewModel(SongListViewModel instance) {
      SongListViewModel_MembersInjector.injectContext(instance, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
      SongListViewModel_MembersInjector.injectSourceFactory(instance, singletonCImpl.songListDataSourceFactory());
      SongListViewModel_MembersInjector.injectPlaySongList(instance, playSongListUseCase());
      SongListViewModel_MembersInjector.injectAddSongList2End(instance, addSongListToEndUseCase());
      SongListViewModel_MembersInjector.injectCleanPlayList(instance, cleanPlayListUseCase());
      SongListViewModel_MembersInjector.injectSetPlayList(instance, setPlayListUseCase());
      return instance;
    }

    /**
     * UserViewModel also receives GetMsgEventUseCase through its constructor in case 5, so it ends
     * up with one constructor argument and three fields. Two of those fields wrap the same
     * UserInfoRepository.
     */
    public final UserViewModel injectUserViewModel(UserViewModel instance) {
      UserViewModel_MembersInjector.injectGetUserInfoUseCase(instance, getUserInfoUseCase());
      UserViewModel_MembersInjector.injectIsUserIsLoginUseCase(instance, singletonCImpl.getUserIsLoginUseCase());
      UserViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCase());
      return instance;
    }

    /**
     * WatchPlayerViewModel gets its song change and play error flows through the constructor in
     * case 6; only the list type and list id readers are set here.
     */
    public final WatchPlayerViewModel injectWatchPlayerViewModel(WatchPlayerViewModel instance) {
      WatchPlayerViewModel_MembersInjector.injectCurrentListType(instance, getPlayListTypeUseCase());
      WatchPlayerViewModel_MembersInjector.injectCurrentListId(instance, getPlayListIdUseCase());
      return instance;
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Seven entries keyed by class name. The raw Provider casts let the typed providers share
      // one map of ViewModel providers. A name that does not match its view model class exactly
      // means no provider is found for that class.
      return LazyClassKeyMap.of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(7).put("com.tencent.qqmusicwatch.homepage.home.HomeViewModel", (Provider) homeViewModelProvider).put("com.tencent.qqmusicwatch.login.LoginViewModel", (Provider) loginViewModelProvider).put("com.tencent.qqmusicwatch.pay.PayViewModel", (Provider) payViewModelProvider).put("com.tencent.qqmusicwatch.setting.SettingViewmodel", (Provider) settingViewmodelProvider).put("com.tencent.qqmusicwatch.songlist.SongListViewModel", (Provider) songListViewModelProvider).put("com.tencent.qqmusicwatch.global.UserViewModel", (Provider) userViewModelProvider).put("com.tencent.qqmusicwatch.global.WatchPlayerViewModel", (Provider) watchPlayerViewModelProvider).build());
    }

    /**
     * No view model here uses assisted creation, so the assisted map is always empty.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * Same id-switch scheme as the other levels, but it also holds this view model component, so
     * each case can call the injectors and factories defined above.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.tencent.qqmusicwatch.homepage.home.HomeViewModel 
          // HomeViewModel, LoginViewModel and PayViewModel take the Application as their
          // constructor argument, read directly from the module.
          return (T) viewModelCImpl.injectHomeViewModel(HomeViewModel_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 1: // com.tencent.qqmusicwatch.login.LoginViewModel 
          return (T) viewModelCImpl.injectLoginViewModel(LoginViewModel_Factory.newLoginViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 2: // com.tencent.qqmusicwatch.pay.PayViewModel 
          return (T) viewModelCImpl.injectPayViewModel(PayViewModel_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 3: // com.tencent.qqmusicwatch.setting.SettingViewmodel 
          // SettingViewmodel and SongListViewModel (case 4) take no constructor arguments, so all
          // their dependencies arrive through the injector that runs next.
          return (T) viewModelCImpl.injectSettingViewmodel(SettingViewmodel_Factory.newInstance());

          case 4: // com.tencent.qqmusicwatch.songlist.SongListViewModel 
          return (T) viewModelCImpl.injectSongListViewModel(SongListViewModel_Factory.newInstance());

          case 5: // com.tencent.qqmusicwatch.global.UserViewModel 
          // The constructor argument is a new GetMsgEventUseCase from the root; the three
          // remaining use cases are added by injectUserViewModel.
          return (T) viewModelCImpl.injectUserViewModel(UserViewModel_Factory.newInstance(singletonCImpl.getMsgEventUseCase()));

          case 6: // com.tencent.qqmusicwatch.global.WatchPlayerViewModel 
          // The song change flow comes from the root and the play error flow from this component;
          // both wrap the same PlayerRepository.
          return (T) viewModelCImpl.injectWatchPlayerViewModel(WatchPlayerViewModel_Factory.newInstance(singletonCImpl.getPlaySongChangeFlowUseCase(), viewModelCImpl.getPlayErrorFlowUseCase()));

          // Reached only when a provider was constructed with an id outside 0 to 6.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Service component with only the root link. It defines no bindings here, so services see only
  // what the root offers.
  public static final class ServiceCImpl extends MusicApplication_HiltComponents.ServiceC {
    public final SingletonCImpl singletonCImpl;

    public final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // Root component: holds the four modules, fourteen cached repository providers and the factory
  // methods shared by all child components. Repositories are built lazily on their first get() and
  // cached for this component's lifetime, while each use case factory returns a new object.
  public static final class SingletonCImpl extends MusicApplication_HiltComponents.SingletonC {
    public final ApplicationContextModule applicationContextModule;

    public final RepositoryModule repositoryModule;

    public final XTCModule xtcModule;

    public final UseCaseModule useCaseModule;

    public final SingletonCImpl singletonCImpl = this;

    /**
     * Every provider field below is null until initialize() runs in the constructor; a get() on
     * any of them before that would fail with a NullPointerException.
     */
    public Provider<CurrentActivityProvider> currentActivityProvider;

    public Provider<ApkMsgRepository> apkMsgRepositoryProvider;

    public Provider<BaseNotificationRepository> baseNotificationRepositoryProvider;

    /**
     * Holds the BaseCommonInvokeRepository created by SwitchingProvider id 6; sDKInitUseCase() is
     * its only reader in this component.
     */
    public Provider<BaseCommonInvokeRepository> baseSdkInitRepositoryProvider;

    public Provider<NetworkRepository> networkRepositoryProvider;

    public Provider<NetWorkCacheMsgRepository> netWorkCacheMsgRepositoryProvider;

    public Provider<KVRepository> kVRepositoryProvider;

    public Provider<OpenSdkRepository> openSdkRepositoryProvider;

    public Provider<UserInfoRepository> userInfoRepositoryProvider;

    public Provider<PlayerRepository> playerRepositoryProvider;

    public Provider<XTCNetworkRepository> xTCNetworkRepositoryProvider;

    public Provider<LoginRepository> loginRepoProvider;

    public Provider<BasePayRepository> provideBasePayRepositoryProvider;

    public Provider<OpenSdkNetworkRepository> openSdkNetworkRepositoryProvider;

    /**
     * Stores the modules before initialize(), so providers created there can read them later
     * through singletonCImpl.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        RepositoryModule repositoryModuleParam, UseCaseModule useCaseModuleParam,
        XTCModule xtcModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.repositoryModule = repositoryModuleParam;
      this.xtcModule = xtcModuleParam;
      this.useCaseModule = useCaseModuleParam;


      // Nothing is built during construction; all repository work is deferred to the first get()
      // on each provider.
      initialize(applicationContextModuleParam, repositoryModuleParam, useCaseModuleParam, xtcModuleParam);

    }

    /**
     * Use case factories like this one create a new object per call; what the objects share is the
     * repository instance behind the cached provider.
     */
    public final CleanActivityUseCase cleanActivityUseCase() {
      return new CleanActivityUseCase(currentActivityProvider.get());
    }

    public final GetConfigUseCase getConfigUseCase() {
      return new GetConfigUseCase(openSdkRepositoryProvider.get());
    }

    public final GetCurrentActivityUseCase getCurrentActivityUseCase() {
      return new GetCurrentActivityUseCase(currentActivityProvider.get());
    }

    public final GetIsPlayIngUseCase getIsPlayIngUseCase() {
      return new GetIsPlayIngUseCase(playerRepositoryProvider.get());
    }

    public final GetMsgEventUseCase getMsgEventUseCase() {
      return new GetMsgEventUseCase(openSdkRepositoryProvider.get());
    }

    public final GetNetWorkErrorFlowUseCase getNetWorkErrorFlowUseCase() {
      return new GetNetWorkErrorFlowUseCase(apkMsgRepositoryProvider.get());
    }

    public final GetPlaySongChangeFlowUseCase getPlaySongChangeFlowUseCase() {
      return new GetPlaySongChangeFlowUseCase(playerRepositoryProvider.get());
    }

    public final GetPlayStateChangeFlowUseCase getPlayStateChangeFlowUseCase() {
      return new GetPlayStateChangeFlowUseCase(playerRepositoryProvider.get());
    }

    /**
     * Combines the application Context with two repositories. On a cold graph the first call also
     * builds OpenSdkRepository and, through it, BaseNotificationRepository and PlayerRepository,
     * plus BaseCommonInvokeRepository.
     */
    public final SDKInitUseCase sDKInitUseCase() {
      return new SDKInitUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), openSdkRepositoryProvider.get(), baseSdkInitRepositoryProvider.get());
    }

    public final UpdateActivityUseCase updateActivityUseCase() {
      return new UpdateActivityUseCase(currentActivityProvider.get());
    }

    public final PlayActionInvokeUseCase playActionInvokeUseCase() {
      return new PlayActionInvokeUseCase(playerRepositoryProvider.get());
    }

    public final PlayNextInvokeUseCase playNextInvokeUseCase() {
      return new PlayNextInvokeUseCase(playerRepositoryProvider.get());
    }

    public final PlayPrevInvokeUseCase playPrevInvokeUseCase() {
      return new PlayPrevInvokeUseCase(playerRepositoryProvider.get());
    }

    /**
     * Each call goes through the module's provide method with the two cached network repositories,
     * since this binding has no cached provider in this component.
     */
    public final SongListDataSourceFactory songListDataSourceFactory() {
      return UseCaseModule_ProvideSongListDataSourceFactory.provideSongListDataSource(useCaseModule, networkRepositoryProvider.get(), openSdkNetworkRepositoryProvider.get());
    }

    /**
     * Only creates provider objects; no repository is built yet. SwitchingProvider reads the
     * sibling fields only inside get(), so the order of assignment here does not matter, but every
     * field must be set before any get() call. The id passed to each provider selects its case;
     * for example userInfoRepositoryProvider uses id 0.
     */
    public final void initialize(final ApplicationContextModule applicationContextModuleParam,
        final RepositoryModule repositoryModuleParam, final UseCaseModule useCaseModuleParam,
        final XTCModule xtcModuleParam) {
      // DoubleCheck caches the first value each provider returns and uses double-checked locking,
      // so concurrent first calls still yield a single instance.
      this.currentActivityProvider = DoubleCheck.provider(new SwitchingProvider<CurrentActivityProvider>(singletonCImpl, 4));
      this.apkMsgRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ApkMsgRepository>(singletonCImpl, 5));
      this.baseNotificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BaseNotificationRepository>(singletonCImpl, 2));
      this.baseSdkInitRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BaseCommonInvokeRepository>(singletonCImpl, 6));
      this.networkRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NetworkRepository>(singletonCImpl, 7));
      this.netWorkCacheMsgRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NetWorkCacheMsgRepository>(singletonCImpl, 8));
      this.kVRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<KVRepository>(singletonCImpl, 9));
      this.openSdkRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OpenSdkRepository>(singletonCImpl, 1));
      this.userInfoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserInfoRepository>(singletonCImpl, 0));
      this.playerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlayerRepository>(singletonCImpl, 3));
      this.xTCNetworkRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<XTCNetworkRepository>(singletonCImpl, 11));
      this.loginRepoProvider = DoubleCheck.provider(new SwitchingProvider<LoginRepository>(singletonCImpl, 13));
      this.provideBasePayRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BasePayRepository>(singletonCImpl, 10));
      this.openSdkNetworkRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OpenSdkNetworkRepository>(singletonCImpl, 12));
    }

    /**
     * Called for the application object; it sets the fields listed in injectMusicApplication.
     */
    @Override
    public void inject(MusicApplication arg0) {
      injectMusicApplication(arg0);
    }

    /**
     * Contributes no entries, so the set is always empty.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Each call starts a separate retained component with its own ActivityRetainedLifecycle
     * provider.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Sets ten fields on the application. The get, update and clean activity use cases each wrap
     * the one CurrentActivityProvider, and three fields (song change flow, state flow, playing
     * state) wrap the one PlayerRepository. The login reader, injected fifth, can trigger the
     * whole UserInfoRepository chain on a cold graph.
     */
    public final MusicApplication injectMusicApplication(MusicApplication instance) {
      MusicApplication_MembersInjector.injectGetCurrentActivityUseCase(instance, getCurrentActivityUseCase());
      MusicApplication_MembersInjector.injectUpdateActivity(instance, updateActivityUseCase());
      MusicApplication_MembersInjector.injectCleanActivity(instance, cleanActivityUseCase());
      MusicApplication_MembersInjector.injectGetEventUseCase(instance, getMsgEventUseCase());
      MusicApplication_MembersInjector.injectGetIsLoginUseCase(instance, getUserIsLoginUseCase());
      MusicApplication_MembersInjector.injectGetMPlaySongFlow(instance, getPlaySongChangeFlowUseCase());
      MusicApplication_MembersInjector.injectGetMStateFlow(instance, getPlayStateChangeFlowUseCase());
      MusicApplication_MembersInjector.injectGetMConfigUseCase(instance, getConfigUseCase());
      MusicApplication_MembersInjector.injectGetApkMsgEventUseCase(instance, getNetWorkErrorFlowUseCase());
      MusicApplication_MembersInjector.injectIsPlayerPlaying(instance, getIsPlayIngUseCase());
      return instance;
    }

    /**
     * The play, next and previous actions each get their own use case around the cached
     * PlayerRepository.
     */
    public final NotificationMusicReceiver injectNotificationMusicReceiver2(
        NotificationMusicReceiver instance) {
      NotificationMusicReceiver_MembersInjector.injectPlayActionInvoke(instance, playActionInvokeUseCase());
      NotificationMusicReceiver_MembersInjector.injectNext(instance, playNextInvokeUseCase());
      NotificationMusicReceiver_MembersInjector.injectPrev(instance, playPrevInvokeUseCase());
      return instance;
    }

    /**
     * Builds a new EdgeTask with a new SDKInitUseCase on every call, so repeated calls never share
     * a task object.
     */
    @Override
    public EdgeTask getEdgeTask() {
      return new EdgeTask(sDKInitUseCase());
    }

    @Override
    public void injectNotificationMusicReceiver(NotificationMusicReceiver arg0) {
      injectNotificationMusicReceiver2(arg0);
    }

    /**
     * Declared on the root component type, and callers at every level use it; each call returns a
     * new use case over the cached UserInfoRepository.
     */
    @Override
    public GetUserIsLoginUseCase getUserIsLoginUseCase() {
      return new GetUserIsLoginUseCase(userInfoRepositoryProvider.get());
    }

    /**
     * Root-level id switch: each id builds one repository through its module, reaching other
     * repositories through the cached fields of singletonCImpl. Because those fields are
     * DoubleCheck providers, a shared dependency is built at most once even when several cases
     * need it.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.tencent.qqmusicwatch.repo.repository.UserInfoRepository 
          // Lazy chain example: the first get() for id 0 asks for OpenSdkRepository (id 1), which
          // asks for BaseNotificationRepository (id 2), which asks for PlayerRepository (id 3).
          // They are created and cached in the order PlayerRepository, BaseNotificationRepository,
          // OpenSdkRepository, UserInfoRepository.
          return (T) RepositoryModule_ProvideUserInfoFactory.proxyProvideUserInfo(singletonCImpl.repositoryModule, singletonCImpl.openSdkRepositoryProvider.get());

          case 1: // com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository 
          // Depends only on the notification repository, so every consumer of OpenSdkRepository
          // indirectly forces PlayerRepository into existence as well.
          return (T) RepositoryModule_ProvideOpenSdkInitRepoFactory.proxyProvideOpenSdkInitRepo(singletonCImpl.repositoryModule, singletonCImpl.baseNotificationRepositoryProvider.get());

          case 2: // com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository 
          // Needs the application Context and PlayerRepository, so the notification side and every
          // player use case share one PlayerRepository instance.
          return (T) XTCModule_ProvideXTCNotificationRepositoryFactory.provideXTCNotificationRepository(singletonCImpl.xtcModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.playerRepositoryProvider.get());

          case 3: // com.tencent.qqmusicwatch.repo.repository.PlayerRepository 
          // Needs only the module, so this is the bottom of the chain running through ids 0, 1 and
          // 2.
          return (T) RepositoryModule_ProvidePlayerModelFactory.proxyProvidePlayerModel(singletonCImpl.repositoryModule);

          case 4: // com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider 
          return (T) RepositoryModule_ProvideCurrentActivityFactory.proxyProvideCurrentActivity(singletonCImpl.repositoryModule);

          case 5: // com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository 
          return (T) RepositoryModule_ProvideApkMsgRepositoryFactory.proxyProvideApkMsgRepository(singletonCImpl.repositoryModule);

          case 6: // com.tencent.qqmusicwatch.repo.base.BaseCommonInvokeRepository 
          // Built from the module and the application Context only; it depends on no other
          // repository.
          return (T) XTCModule_ProvideCommonInvokeRepositoryFactory.provideCommonInvokeRepository(singletonCImpl.xtcModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // com.tencent.qqmusicwatch.repo.repository.NetworkRepository 
          // Needs three repositories. On a cold graph this one call builds seven dependencies
          // first (the four of the id 0 chain, ApkMsgRepository, KVRepository and
          // NetWorkCacheMsgRepository), then NetworkRepository itself.
          return (T) RepositoryModule_ProvideNetworkRepositoryFactory.proxyProvideNetworkRepository(singletonCImpl.repositoryModule, singletonCImpl.userInfoRepositoryProvider.get(), singletonCImpl.apkMsgRepositoryProvider.get(), singletonCImpl.netWorkCacheMsgRepositoryProvider.get());

          case 8: // com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository 
          // Depends on KVRepository (id 9), which needs only the module.
          return (T) RepositoryModule_ProvideNetWorkCacheMsgRepositoryFactory.proxyProvideNetWorkCacheMsgRepository(singletonCImpl.repositoryModule, singletonCImpl.kVRepositoryProvider.get());

          case 9: // com.tencent.qqmusicwatch.repo.repository.KVRepository 
          return (T) RepositoryModule_ProvideKVRepositoryFactory.proxyProvideKVRepository(singletonCImpl.repositoryModule);

          case 10: // com.tencent.qqmusicwatch.repo.base.BasePayRepository 
          // Builds XTCNetworkRepository (id 11) first if it does not exist yet, so the pay
          // repository and any direct reader of id 11 hold the same instance.
          return (T) XTCModule_ProvidePayRepositoryFactory.providePayRepository(singletonCImpl.xtcModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.xTCNetworkRepositoryProvider.get());

          case 11: // com.tencent.qqmusicwatch.repo.pay.XTCNetworkRepository 
          // Needs only its module; it is also injected directly into XTCPayActivity.
          return (T) XTCModule_ProvideXTCNetWorkRepositoryFactory.provideXTCNetWorkRepository(singletonCImpl.xtcModule);

          case 12: // com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository 
          // Shares UserInfoRepository and ApkMsgRepository with NetworkRepository (id 7) through
          // the cached fields, so whichever is requested first builds them for both.
          return (T) RepositoryModule_ProvideOpenSdkNetworkRepositoryFactory.proxyProvideOpenSdkNetworkRepository(singletonCImpl.repositoryModule, singletonCImpl.userInfoRepositoryProvider.get(), singletonCImpl.apkMsgRepositoryProvider.get());

          case 13: // com.tencent.qqmusicwatch.repo.repository.LoginRepository 
          // Needs only the module; both QR use cases in the view model component read this one
          // instance.
          return (T) RepositoryModule_ProvideLoginRepoFactory.proxyProvideLoginRepo(singletonCImpl.repositoryModule);

          // Reached only when a provider was constructed with an id outside 0 to 13.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
