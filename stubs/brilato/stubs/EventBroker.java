/*
 * Stand-in for the Eclipse 4 platform's event broker (IEventBroker), which needs OSGi EventAdmin.
 * send delivers at once, post later on one background thread. A subscription topic ending in /*
 * matches every topic below it, as EventAdmin does. A Map payload becomes the event's properties,
 * anything else is put under IEventBroker.DATA.
 */
package brilato.stubs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class EventBroker implements IEventBroker {

	private final List<Map.Entry<String, EventHandler>> subscriptions = new CopyOnWriteArrayList<>();
	private final ExecutorService postThread = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "EventBroker post");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	public boolean send(String topic, Object data) {
		deliver(createEvent(topic, data));
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		Event event = createEvent(topic, data);
		postThread.execute(() -> deliver(event));
		return true;
	}

	@SuppressWarnings("unchecked")
	private Event createEvent(String topic, Object data) {
		Map<String, Object> properties = new HashMap<>();
		if (data instanceof Map)
			properties.putAll((Map<String, Object>) data);
		else
			properties.put(DATA, data);
		return new Event(topic, properties);
	}

	private void deliver(Event event) {
		for (Map.Entry<String, EventHandler> subscription : subscriptions)
			if (matches(subscription.getKey(), event.getTopic()))
				subscription.getValue().handleEvent(event);
	}

	private static boolean matches(String subscribed, String topic) {
		if (subscribed.equals("*"))
			return true;
		if (subscribed.endsWith("/*"))
			return topic.startsWith(subscribed.substring(0, subscribed.length() - 1));
		return subscribed.equals(topic);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		return subscriptions.add(Map.entry(topic, eventHandler));
	}

	/**
	 * The filter is not supported and must be null.
	 */
	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		if (filter != null)
			throw new UnsupportedOperationException("filter");
		return subscribe(topic, eventHandler);
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		return subscriptions.removeIf(subscription -> subscription.getValue() == eventHandler);
	}
}
