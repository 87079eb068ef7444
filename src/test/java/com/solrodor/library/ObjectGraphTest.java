/*
 * Checks that ObjectGraph registrations are shared by every instance. A put on one graph is
 * visible to a fresh graph, and unregister on another graph removes the entry for all of them.
 */
package com.solrodor.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ObjectGraphTest {

    private static final class Registered {
    }

    @Test
    public void registrationIsSeenByEveryNewGraphUntilUnregistered() {
        Registered instance = new Registered();
        new ObjectGraph().put(Registered.class, instance);

        assertSame(instance, new ObjectGraph().getDependency(Registered.class));

        new ObjectGraph().unregister(Registered.class);
        assertNull(new ObjectGraph().get(Registered.class));
    }
}
