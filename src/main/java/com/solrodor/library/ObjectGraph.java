package com.solrodor.library;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's service locator: one registry for the whole process. Every {@code new ObjectGraph()}
 * is a view onto the same registry, so what MirrorApp and MirrorInitializer register is seen by
 * every activity, fragment and presenter that creates its own ObjectGraph.
 *
 * <p>Callers use several names for the same two operations: {@link #get} (also
 * {@link #getDependency} and {@link #inject}) and {@link #register} (also {@link #put} and
 * {@link #setDependency}).
 */
public class ObjectGraph {

    private static final Map<Class<?>, Object> DEPENDENCIES = new ConcurrentHashMap<>();

    /**
     * Registers the instance under the type, replacing any instance registered before.
     */
    public <T> void register(Class<T> type, T instance) {
        DEPENDENCIES.put(type, instance);
    }

    public <T> void put(Class<T> type, T instance) {
        register(type, instance);
    }

    public <T> void setDependency(Class<T> type, T instance) {
        register(type, instance);
    }

    public void unregister(Class<?> type) {
        DEPENDENCIES.remove(type);
    }

    /**
     * The instance registered under the type, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        return (T) DEPENDENCIES.get(type);
    }

    public <T> T getDependency(Class<T> type) {
        return get(type);
    }

    public <T> T inject(Class<T> type) {
        return get(type);
    }
}
