// Stand-in for the Bukkit API (not served here): calls the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Method> handlers = new ArrayList<>();
    private final List<String> enabled = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                listeners.add(listener);
                handlers.add(method);
            }
        }
    }

    /**
     * Returns the event and rethrows a handler's exception, whereas Bukkit's returns nothing and
     * logs such failures; here handlers run in registration order with no priorities.
     */
    public <T extends Event> T callEvent(T event) {
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
                try {
                    handlers.get(i).invoke(listeners.get(i), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException("Event handler " + handlers.get(i).getName() + " failed", e.getCause());
                }
            }
        }
        return event;
    }

    public void setEnabled(String pluginName, boolean on) {
        enabled.remove(pluginName);
        if (on) {
            enabled.add(pluginName);
        }
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }
}
