/*
 * Acts as the host application that finds plugin classes named in a string-array resource, creates
 * one instance of each and passes the application lifecycle callbacks on to them. initPlugins runs
 * in a fixed order: loadPluginClasses turns resource names into classes and adds them through
 * addPlugin, createPlugins instantiates each class and hands it this application, and only then
 * does each plugin get onCreate. The shared plugins list stays null until the first addPlugin
 * call. The forwarders skip null bindings and bindings without an action.
 */
package com.quaralia.plugin.application;

import android.content.res.Configuration;
import android.text.TextUtils;

import app.core.context.AppContext;
import com.quaralia.core.util.reflect.ResManager;

import app.bridge.binding.ActionBinding;
import app.bridge.binding.PluginBase;

import java.util.ArrayList;

public abstract class PluginApplication extends AppContext {

	/**
	 * One binding per plugin class, holding the class and, once created, its instance in action.
	 */
	public ArrayList<ActionBinding> plugins;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (plugins != null && plugins.size() > 0) {
			for (ActionBinding actionBinding : plugins) {
				if (actionBinding != null && actionBinding.action != null) {
					actionBinding.action.onConfigurationChanged(newConfig);
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (!isMainProcess()) {
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (plugins != null && plugins.size() > 0) {
			for (ActionBinding actionBinding : plugins) {
				if (actionBinding != null && actionBinding.action != null) {
					actionBinding.action.onLowMemory();
				}
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (plugins != null && plugins.size() > 0) {
			for (ActionBinding actionBinding : plugins) {
				if (actionBinding != null && actionBinding.action != null) {
					actionBinding.action.onTerminate();
				}
			}
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (plugins != null && plugins.size() > 0) {
			for (ActionBinding actionBinding : plugins) {
				if (actionBinding != null && actionBinding.action != null) {
					actionBinding.action.onTrimMemory(level);
				}
			}
		}
	}

	public void initPlugins() {
		//加载插件
		loadPluginClasses();
		createPlugins();
		if (plugins != null && plugins.size() > 0) {
			for (ActionBinding actionBinding : plugins) {
				if (actionBinding != null && actionBinding.action != null) {
					actionBinding.action.onCreate();
				}
			}
		}
	}

	public void loadPluginClasses() {
		String[] providers;
		// The array is looked up by name at runtime; a result of zero or less means the resource
		// is absent, and then nothing loads.
		int resID = ResManager.getResourseIdByName("array", "plugin_provider");
		if (resID > 0) {
			providers = getResources().getStringArray(resID);
			for (String className : providers) {
				if (!TextUtils.isEmpty(className)) {
					try {
						Class pluginClass = Class.forName(className);
						// Only classes whose direct superclass is PluginBase are accepted, so a
						// class extending a subclass of PluginBase is skipped; an unknown name
						// prints its trace and the loop moves on to the next name.
						if (pluginClass != null && pluginClass.getSuperclass() == PluginBase.class) {
							addPlugin(pluginClass);
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final void createPlugins() {
		if (plugins != null && plugins.size() > 0) {
			for (ActionBinding actionBinding : plugins) {
				if (actionBinding != null) {
					try {
						// This needs an accessible no-argument constructor; on failure the trace
						// is printed, action is not assigned, and the forwarders later skip this
						// binding if action is null.
						actionBinding.action = actionBinding.actionClass.newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					if (actionBinding.action != null) {
						actionBinding.action.setApplication(this);
					}
				}
			}
		}
	}

	public void addPlugin(Class<? extends PluginBase> pluginClass) {
		if (plugins == null) {
			plugins = new ArrayList<>();
		}
		// Duplicates are matched by class name, so listing the same class twice in the array still
		// yields one binding.
		if (plugins.size() > 0) {
			for (ActionBinding actionBinding : plugins) {
				if (pluginClass.getName().equals(actionBinding.actionClass.getName())) {
					return;
				}
			}
		}
		ActionBinding ab = new ActionBinding(pluginClass);
		plugins.add(ab);
	}

}
