/*
 * Stand-in for Bukkit's PluginManager: keeps each plug-in's listeners and hands an event to every
 * @EventHandler method that takes it, LOWEST priority first; disabling a plug-in drops its listeners.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager{
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<Listener, JavaPlugin>();
	
	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.put(listener, plugin);
	}
	
	public void callEvent(Object event) throws Exception{
		for(EventPriority priority:EventPriority.values()){
			for(Listener listener:listeners.keySet()){
				for(Method method:listener.getClass().getMethods()){
					EventHandler handler=method.getAnnotation(EventHandler.class);
					if(handler!=null && handler.priority()==priority && method.getParameterTypes()[0].isInstance(event)){
						// A handler's exception propagates here; Bukkit logs it and calls the
						// rest.
						method.invoke(listener, event);
					}
				}
			}
		}
	}
	
	public void disablePlugin(JavaPlugin plugin){
		plugin.onDisable();
		listeners.values().removeAll(Collections.singleton(plugin));
	}
}
