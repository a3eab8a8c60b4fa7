/*
 * Shows a Bible verse page whose fields are filled by dependency injection, and keeps the
 * view-model setup alive for the page's lifetime. The constructor registers a listener so that
 * inject() runs once a Context is available. inject() takes the generated component from a lazily
 * built ActivityComponentManager and has it fill this page. In onCreate the page takes a
 * SavedStateHandleHolder from the same manager, gives it default creation extras if it is invalid,
 * and clears it in onDestroy.
 */
package com.beltelix.app.wedevotebible.bible.tracker.start;

import a.ActivityComponentManager;
import a.ActivityInjector;
import a.DefaultViewModelFactories;
import a.GeneratedComponentManager;
import a.OnContextAvailableListener;
import a.SavedStateHandleHolder;
import a.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.beltelix.app.wedevotebible.base.RootActivity;

// 继承 RootActivity，代表这是一个页面
// 实现 GeneratedComponentManager，它作为依赖注入的桥梁，管理该页面所需的依赖生命周期
public abstract class Hilt_BibleTrackerStartActivity extends RootActivity implements GeneratedComponentManager {
  /**
   * Volatile so the unlocked first check in getComponentManager sees a manager that another thread
   * has fully built.
   */
  public volatile ActivityComponentManager componentManager;
  public final Object componentLock = new Object();
  /**
   * Guards inject() so that a second context callback does not inject fields again.
   */
  public boolean injected = false;
  /**
   * Stays null when the application is not a GeneratedComponentManager, which is why onDestroy
   * checks it.
   */
  public SavedStateHandleHolder viewModelLifecycle;

  // 初始化
  public Hilt_BibleTrackerStartActivity() {
    super();
    // Registering in the constructor means the listener is in place before any context callback
    // can fire.
    this.addContextListener();
  }

  public final void addContextListener() {
    // 当 Context 可用时执行依赖注入
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
          inject();
      }
    });
  }

  // 获取或创建 ActivityComponentManager 的 Hilt 组件，用于管理和生成对象图
  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the second null check inside the lock stops two threads that both
    // saw null from each building a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // 创建 ActivityComponentManager
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Not final, so a subclass can supply a different manager, and getComponentManager still caches
   * it.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // 初始化viewModelLifecycle
  public final void setupViewModelExtras() {
    // The holder is set up only when the application itself takes part in component generation.
    if (getApplication() instanceof GeneratedComponentManager) {
      viewModelLifecycle = getComponentManager().getSavedStateHandleHolder();
      // 只有状态无效时，才设置 extras
      if (viewModelLifecycle.isInvalid()) {
          // getDefaultViewModelCreationExtras() 方法来自 Jetpack 库，返回系统默认的 extras。
          viewModelLifecycle.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  // 依赖注入设置，只执行一次
  public void inject() {
    if (!injected) {
      injected = true;
      ActivityInjector activityInjector = (ActivityInjector) generatedComponent();
      // 此时 Hilt 才真正完成注入（所有 @Inject 的字段都会被赋值）
      activityInjector.injectBibleTrackerStartActivity((BibleTrackerStartActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  // 设置ViewModel提供器
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the parent factory, so view models the injection layer doesn't supply still fall back
    // to it.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupViewModelExtras();// 初始化 viewModelLifecycle
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (viewModelLifecycle != null) {
    // 释放持有的引用，避免内存泄漏
      viewModelLifecycle.clear();
     }
 }
}
