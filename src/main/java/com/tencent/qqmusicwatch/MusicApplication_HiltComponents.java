/*
 * Declares the Hilt component tree for this app: a singleton root, plus child components for
 * retained activity state, activities, fragments, services, views, view models and views created
 * with a fragment. Each builder module registers one subcomponent with the parent that installs it
 * and binds that child's Dagger builder to Hilt's builder interface, so Hilt's component managers
 * can create the child from the parent. The root holds the app's binding modules. The
 * activity-retained component holds the view model key modules, and the view model component holds
 * the matching binds modules. A child can use every binding of its ancestors, but a parent cannot
 * use the bindings of its children.
 */
package com.tencent.qqmusicwatch;

import com.tencent.qqmusic.qqmusicwatch.usecase.UseCaseModule;
import com.tencent.qqmusicwatch.global.UserViewModel_HiltModules;
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel_HiltModules;
import com.tencent.qqmusicwatch.health.HealthDialogActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.homepage.BaseActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.homepage.BaseFragment_GeneratedInjector;
import com.tencent.qqmusicwatch.homepage.MainActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.homepage.home.HomeFragment_GeneratedInjector;
import com.tencent.qqmusicwatch.homepage.home.HomeViewModel_HiltModules;
import com.tencent.qqmusicwatch.login.LoginActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.login.LoginViewModel_HiltModules;
import com.tencent.qqmusicwatch.notification.NotificationMusicReceiver_GeneratedInjector;
import com.tencent.qqmusicwatch.pay.PayActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.pay.PayViewModel_HiltModules;
import com.tencent.qqmusicwatch.pay.fragment.OpenVipSuccessFragment_GeneratedInjector;
import com.tencent.qqmusicwatch.repo.XTCModule;
import com.tencent.qqmusicwatch.repo.model.RepositoryModule;
import com.tencent.qqmusicwatch.repo.pay.XTCPayActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.search.SearchActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.setting.SettingActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.setting.SettingViewmodel_HiltModules;
import com.tencent.qqmusicwatch.setting.UploadFragment_GeneratedInjector;
import com.tencent.qqmusicwatch.songlist.SongListActivity_GeneratedInjector;
import com.tencent.qqmusicwatch.songlist.SongListViewModel_HiltModules;
import com.tencent.qqmusicwatch.startup.task.IGetTaskEntryPoint;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

/**
 * A container of Hilt Components for the current compilation.
 */
public final class MusicApplication_HiltComponents {

  /**
   * Installed in ActivityRetainedC, so each activity component is created from that activity's
   * retained component. The exposed ActivityComponentBuilder is what ActivityRetainedC hands out
   * through the activity-builder entry point.
   */
  @Module(subcomponents = ActivityC.class)
  @DisableInstallInCheck
  public interface ActivityCBuilderModule {
    /**
     * Binds mean Dagger returns the subcomponent's own builder wherever the Hilt builder type is
     * requested, without creating a wrapper object.
     */
    @Binds
    ActivityComponentBuilder bindActivityComponentBuilder(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, so the retained component, which outlives configuration changes, is
   * created from the root and can use all singleton bindings.
   */
  @Module(subcomponents = ActivityRetainedC.class)
  @DisableInstallInCheck
  public interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bindActivityRetainedComponentBuilder(
        ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityC, so every fragment component hangs off its host activity's component
   * and can reach activity-scoped bindings.
   */
  @Module(subcomponents = FragmentC.class)
  @DisableInstallInCheck
  public interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bindFragmentComponentBuilder(FragmentC.Builder builder);
  }

  /**
   * Installed in SingletonC, so service components sit directly under the root with no activity
   * layer between them.
   */
  @Module(subcomponents = ServiceC.class)
  @DisableInstallInCheck
  public interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bindServiceComponentBuilder(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityC, so a view built with an activity context gets a component under that
   * activity.
   */
  @Module(subcomponents = ViewC.class)
  @DisableInstallInCheck
  public interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bindViewComponentBuilder(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so view models are created under the retained component and
   * can outlive a single activity instance.
   */
  @Module(subcomponents = ViewModelC.class)
  @DisableInstallInCheck
  public interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bindViewModelComponentBuilder(ViewModelC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views built with a fragment context get a component that can reach
   * that fragment's bindings.
   */
  @Module(subcomponents = ViewWithFragmentC.class)
  @DisableInstallInCheck
  public interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bindViewWithFragmentComponentBuilder(
        ViewWithFragmentC.Builder builder);
  }

  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          PayViewModel_HiltModules.KeyModule.class,
          SettingViewmodel_HiltModules.KeyModule.class,
          SongListViewModel_HiltModules.KeyModule.class,
          UserViewModel_HiltModules.KeyModule.class,
          WatchPlayerViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // The retained-component manager creates this component through this builder. Extending Hilt's
    // builder type is what lets ActivityRetainedCBuilderModule bind it.
    @Subcomponent.Builder
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements HealthDialogActivity_GeneratedInjector,
      BaseActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      PayActivity_GeneratedInjector,
      XTCPayActivity_GeneratedInjector,
      SearchActivity_GeneratedInjector,
      SettingActivity_GeneratedInjector,
      SongListActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * One instance per fragment, created under the host activity's component. It implements the four
   * fragment injector interfaces, and it exposes the builder for views created with a fragment
   * context.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  @FragmentScoped
  public abstract static class FragmentC implements BaseFragment_GeneratedInjector,
      HomeFragment_GeneratedInjector,
      OpenVipSuccessFragment_GeneratedInjector,
      UploadFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * No modules or injector interfaces are attached, so a service component built from this has no
   * bindings of its own in this declaration.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Child of ActivityC for views tied to an activity; it carries no modules or injectors, so such
   * views only see bindings from the activity and its ancestors.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          PayViewModel_HiltModules.BindsModule.class,
          SettingViewmodel_HiltModules.BindsModule.class,
          SongListViewModel_HiltModules.BindsModule.class,
          UserViewModel_HiltModules.BindsModule.class,
          WatchPlayerViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Root of the tree, built once by Hilt_MusicApplication's component manager from the application
   * context. The listed modules supply the app-wide bindings, among them the repository and
   * use-case modules that MusicApplication_MembersInjector draws on. Each implemented entry point
   * lets code that is not injected by an activity or fragment pull objects straight from the root:
   * the application itself, the notification receiver, ActivityRouter and the startup task code.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          RepositoryModule.class,
          UseCaseModule.class,
          XTCModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      MusicApplication_GeneratedInjector,
      NotificationMusicReceiver_GeneratedInjector,
      ActivityRouter.IActivityRouterEntryPoint,
      IGetTaskEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
