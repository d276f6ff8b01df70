package com.mellavel.event;

import com.mellavel.api.IPlayerData;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * Event for changes to player data.
 * Listeners can react to level changes, energy changes, or custom state changes.
 * <p>
 * Subscribe using {@code @SubscribeEvent} on a static method:
 * <pre>
 * &#064;SubscribeEvent
 * public static void onPlayerDataChanged(PlayerDataChangedEvent event) {
 *     if (event.getType() == Type.LEVEL_UP) { ... }
 * }
 * </pre>
 */
public class PlayerDataChangedEvent extends Event {

    /** The category of change that triggered this event. */
    public enum Type {
        LEVEL_UP,
        LEVEL_DOWN,
        ENERGY_CHANGED,
        MAX_ENERGY_CHANGED,
        STATE_CHANGED
    }

    private final Player player;
    private final IPlayerData data;
    private final Type type;
    /**
     * For STATE_CHANGED events built by the three-argument constructor, both old and new values
     * are always 0.
     */
    private final int oldValue;
    private final int newValue;
    /**
     * The five-argument constructor leaves this null. Nothing here checks that STATE_CHANGED
     * events carry a key.
     */
    private final String stateKey;

    public PlayerDataChangedEvent(Player player, IPlayerData data, Type type,
                                  int oldValue, int newValue, String stateKey) {
        this.player   = player;
        this.data     = data;
        this.type     = type;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.stateKey = stateKey;
    }

    /** Constructor without stateKey. */
    public PlayerDataChangedEvent(Player player, IPlayerData data, Type type,
                                  int oldValue, int newValue) {
        this(player, data, type, oldValue, newValue, null);
    }

    /** Convenience constructor for STATE_CHANGED events. */
    public PlayerDataChangedEvent(Player player, IPlayerData data, String stateKey) {
        // The values are fixed at 0, so STATE_CHANGED listeners must use the state key rather than
        // the numbers.
        this(player, data, Type.STATE_CHANGED, 0, 0, stateKey);
    }

    /** The player whose data changed. */
    public Player getPlayer() { return player; }

    /** The player's data capability. */
    public IPlayerData getData() { return data; }

    /**
     * Categorises what changed.
     *
     * @see Type
     */
    public Type getType() { return type; }

    /** Previous value before the change. */
    public int getOldValue() { return oldValue; }

    /** New value after the change. */
    public int getNewValue() { return newValue; }

    /** The key of the state that changed, or {@code null} for numeric changes. */
    public String getStateKey() { return stateKey; }
}
