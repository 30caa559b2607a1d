package com.atlassian.event.api;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Stand-in for Atlassian's event publisher: hands an event to each registered object's @EventListener methods that take it. */
public class EventPublisher {

  private final Set<Object> listeners = new CopyOnWriteArraySet<>();

  public void register(Object listener) {
    listeners.add(listener);
  }

  public void unregister(Object listener) {
    listeners.remove(listener);
  }

  public void publish(Object event) {
    for (Object listener : listeners) {
      for (Method method : listener.getClass().getMethods()) {
        if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
            && method.getParameterTypes()[0].isInstance(event)) {
          try {
            method.invoke(listener, event);
          } catch (ReflectiveOperationException e) {
            // A listener's failure ends this publish as an IllegalStateException, where
            // Atlassian's publisher logs it and goes on to the next listener.
            throw new IllegalStateException(e);
          }
        }
      }
    }
  }
}
