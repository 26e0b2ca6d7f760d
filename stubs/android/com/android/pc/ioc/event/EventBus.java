// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.event;

/**
 * The app's event bus: hands on to greenrobot EventBus 2.4, which calls the subscribers'
 * onEvent*(T) methods (onEventMainThread on the main thread).
 */
public class EventBus {
	private static final EventBus defaultBus = new EventBus(de.greenrobot.event.EventBus.getDefault());
	private final de.greenrobot.event.EventBus bus;

	private EventBus(de.greenrobot.event.EventBus bus) {
		this.bus = bus;
	}

	public static EventBus getDefault() {
		return defaultBus;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
