/*
 * Runs startup components once each, in dependency order, through a lazily created process-wide
 * singleton. discoverAndInitialize picks metadata keys whose value equals the androidx_startup
 * string, loads them as classes and keeps those assignable to b_2, then initializes each one.
 * initializeComponent builds a component with its no-argument constructor and first initializes
 * the classes its a() lists. It then stores what b(context) returns in initializedComponents, so
 * later requests get the cached value.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import app.startup.b_2;
import app.startup.c_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ixrotor.dike.app.ixralor.R;

/**
 * AppInitializer 类用于管理应用程序中各个组件的初始化过程。
 * 它实现了惰性发现和初始化 Initializer 的功能，并确保根据依赖关系正确初始化组件。
 */
public final class AppInitializer {

  public static final Object instanceLock = new Object();
  public static volatile AppInitializer instance;

  public final Context context;
  public final HashSet<Class<?>> discoveredComponents;
  public final HashMap<Class<?>, Object> initializedComponents;

  public AppInitializer(Context context) {
    this.context = context.getApplicationContext();
    this.discoveredComponents = new HashSet<>();
    this.initializedComponents = new HashMap<>();
  }

  /**
   * Double-checked locking: the volatile field lets the unlocked first check see a fully built
   * instance, and the second check under the lock stops two threads from each creating one.
   */
  public static AppInitializer getInstance(Context context) {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) instance = new AppInitializer(context);
      }
    }
    return instance;
  }

  /**
   * 用于初始化应用程序中所有已注册的组件。它会遍历已发现的组件，并逐个初始化它们。如果已经初始化，则直接获取其值。
   *
   * @param metadata 应用程序的元数据
   */
  public final void discoverAndInitialize(Bundle metadata) {
    String startup = context.getString(R.string.androidx_startup);
    if (metadata != null) {
      try {
        // One in-progress set is shared by every top-level call, holding the classes whose
        // initialization has started but not finished.
        HashSet<Class<?>> components = new HashSet<>();
        for (String key : metadata.keySet()) {
          String value = metadata.getString(key, null);
          if (startup.equals(value)) {
            Class<?> clazz = Class.forName(key);
            if (b_2.class.isAssignableFrom(clazz)) {
              discoveredComponents.add(clazz);
            }
          }
        }

        for (Class component : discoveredComponents) {
          initializeComponent(component, components);
        }
      } catch (ClassNotFoundException exception) {
        throw new c_2(exception);
      }
    }
  }

  @SuppressWarnings("unchecked")
  public final <T> T initializeComponent(Class<? extends b_2<?>> component,
                                         Set<Class<?>> initializing) {
    boolean traceEnabled = k1.a_2.a();
    try {
      if (traceEnabled) Trace.beginSection(component.getSimpleName());
      // If A lists B and B lists A, the recursion enters A again with {A, B} in progress and stops
      // here.
      if (initializing.contains(component)) {
        String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
        throw new IllegalStateException(message);
      }
      Object result;
      if (!initializedComponents.containsKey(component)) {
        initializing.add(component);
        try {
          Object instance = component.getDeclaredConstructor().newInstance();
          b_2<?> initializer = (b_2<?>) instance;
          List<Class<? extends b_2<?>>> dependencies = initializer.a();
          if (!dependencies.isEmpty()) {
            for (Class<? extends b_2<?>> clazz : dependencies) {
              if (!initializedComponents.containsKey(clazz)) {
                initializeComponent(clazz, initializing);
              }
            }
          }
          result = initializer.b(context);
          initializing.remove(component);
          initializedComponents.put(component, result);
        } catch (Throwable throwable) {
          // A failure thrown by a dependency's recursive call is caught and wrapped again at each
          // level, so an error two levels down arrives wrapped twice.
          throw new c_2(throwable);
        }
      } else {
        result = initializedComponents.get(component);
      }
      return (T) result;
    } finally {
      Trace.endSection();
    }
  }
}
