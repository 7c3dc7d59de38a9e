// Stand-in written for this project for io.rong.eventbus.EventBus (the event bus bundled with
// the RongCloud IM SDK): subscribers register themselves, and a posted event reaches each
// registered subscriber's public onEvent, onEventMainThread, onEventBackgroundThread and
// onEventAsync methods whose single parameter type accepts the event's class, on the thread
// the method name asks for. Sticky events keep the last event of each class for registerSticky.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {

    private static final String TAG = "EventBus";

    private static volatile EventBus defaultInstance;

    /** 订阅方法的线程模式 */
    private enum ThreadMode {
        POSTING, MAIN, BACKGROUND, ASYNC
    }

    /** 一个订阅者的一个订阅方法；注销后 active 为 false，不再投递 */
    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;
        final Class<?> eventType;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
            this.eventType = method.getParameterTypes()[0];
        }
    }

    private static final Map<Class<?>, List<Method>> METHOD_CACHE = new HashMap<>();

    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new IdentityHashMap<>();
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private EventBus() {
    }

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        subscribe(subscriber);
    }

    /** 注册后立即收到已保存的粘性事件 */
    public void registerSticky(Object subscriber) {
        List<Subscription> added = subscribe(subscriber);
        List<Object> stickies;
        synchronized (this) {
            stickies = new ArrayList<>(stickyEvents.values());
        }
        for (Subscription subscription : added) {
            for (Object event : stickies) {
                if (subscription.eventType.isInstance(event)) {
                    deliver(subscription, event);
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptionsBySubscriber.containsKey(subscriber);
    }

    public void unregister(Object subscriber) {
        List<Subscription> removed;
        synchronized (this) {
            removed = subscriptionsBySubscriber.remove(subscriber);
        }
        if (removed == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Subscription subscription : removed) {
            subscription.active = false;
        }
    }

    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : subscriptionsBySubscriber.values()) {
                for (Subscription subscription : list) {
                    if (subscription.eventType.isInstance(event)) {
                        targets.add(subscription);
                    }
                }
            }
        }
        // An event with no subscribers is simply dropped here. The library instead posts a
        // NoSubscriberEvent by default.
        for (Subscription subscription : targets) {
            deliver(subscription, event);
        }
    }

    /** 保存为该类的最新粘性事件并投递 */
    public void postSticky(Object event) {
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public synchronized void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    private List<Subscription> subscribe(Object subscriber) {
        List<Subscription> subscriptions = new ArrayList<>();
        for (Method method : findSubscriberMethods(subscriber.getClass())) {
            subscriptions.add(new Subscription(subscriber, method, threadModeOf(method.getName())));
        }
        synchronized (this) {
            // Registering a subscriber that is already registered is silently ignored here, and it
            // keeps its first subscriptions. The library throws an EventBusException for this
            // instead.
            if (subscriptionsBySubscriber.containsKey(subscriber)) {
                // 已注册过的订阅者保持原有订阅
                return new ArrayList<>();
            }
            subscriptionsBySubscriber.put(subscriber, subscriptions);
        }
        return subscriptions;
    }

    private static List<Method> findSubscriberMethods(Class<?> subscriberClass) {
        synchronized (METHOD_CACHE) {
            List<Method> cached = METHOD_CACHE.get(subscriberClass);
            if (cached != null) {
                return cached;
            }
        }
        // In this stub, a class with no matching methods is registered with an empty list. The
        // library's register throws an EventBusException when a subscriber has no onEvent methods.
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriberClass.getMethods()) {
            if (threadModeOf(method.getName()) == null) {
                continue;
            }
            int modifiers = method.getModifiers();
            if (Modifier.isStatic(modifiers) || method.isBridge() || method.isSynthetic()
                    || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            methods.add(method);
        }
        synchronized (METHOD_CACHE) {
            METHOD_CACHE.put(subscriberClass, methods);
        }
        return methods;
    }

    private static ThreadMode threadModeOf(String name) {
        switch (name) {
            case "onEvent":
                return ThreadMode.POSTING;
            case "onEventMainThread":
                return ThreadMode.MAIN;
            case "onEventBackgroundThread":
                return ThreadMode.BACKGROUND;
            case "onEventAsync":
                return ThreadMode.ASYNC;
            default:
                return null;
        }
    }

    private void deliver(final Subscription subscription, final Object event) {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(subscription, event);
            }
        };
        switch (subscription.threadMode) {
            case MAIN:
                if (onMainThread) {
                    call.run();
                } else {
                    mainHandler.post(call);
                }
                break;
            case BACKGROUND:
                if (onMainThread) {
                    // Here each background event gets its own pool task, so two events posted from
                    // the main thread may run at once. The library queues background events and
                    // delivers them one at a time.
                    executor.execute(call);
                } else {
                    call.run();
                }
                break;
            case ASYNC:
                executor.execute(call);
                break;
            default:
                call.run();
                break;
        }
    }

    private void invoke(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber's exception is only logged here. The library also posts a
            // SubscriberExceptionEvent by default.
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }
}
