// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** A Class: its static @SubscribeEvent methods; an instance: its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Delivers the event to the listeners of its class and supertypes; true if it was canceled. */
    boolean post(Event event);
}
