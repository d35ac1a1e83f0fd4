// Stand-in for the Paper server API: see README.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.*;

public class PluginManager {
  private record Handler(Listener listener, Method method, EventHandler spec) {}

  private final List<Handler> handlers = new ArrayList<>();

  public void registerEvents(Listener listener, Plugin plugin) {
    // Only public methods; Bukkit also finds non-public declared handlers.
    for (Method method : listener.getClass().getMethods()) {
      EventHandler spec = method.getAnnotation(EventHandler.class);
      if (spec != null && method.getParameterCount() == 1) {
        method.setAccessible(true);
        handlers.add(new Handler(listener, method, spec));
      }
    }
    handlers.sort(Comparator.comparing(handler -> handler.spec().priority()));
  }

  public void callEvent(Event event) {
    for (Handler handler : List.copyOf(handlers)) {
      if (handler.method().getParameterTypes()[0] != event.getClass()
          || handler.spec().ignoreCancelled() && event instanceof Cancellable cancellable
              && cancellable.isCancelled()) {
        continue;
      }
      try {
        handler.method().invoke(handler.listener(), event);
      } catch (ReflectiveOperationException exception) {
        // Bukkit logs a handler's exception and goes on; here it ends dispatch.
        throw new IllegalStateException(exception.getCause());
      }
    }
  }

  public void disablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(false); }
}
