// Stand-in for the Braze SDK's event subscriber.
package com.braze.events;

public interface IEventSubscriber<T> {
    void trigger(T event);
}
