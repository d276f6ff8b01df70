/*
 * Checks PlayerDataImpl on its own, built with a null player: clamping of level, energy and max
 * energy, spending energy, state keys with defaults, and NBT save and load. JUnit makes a new test
 * instance per method, so each test starts from a fresh level 1 with 100 of 100 energy.
 */
package com.mellavel.capability;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class PlayerDataImplTest {

    private final PlayerDataImpl data = new PlayerDataImpl(null);

    @Test
    void levelEnergyAndMaxAreClamped() {
        // Level floors at 1 and energy stays between 0 and max; lowering max to 50 pulls energy
        // from 80 down to 50, and max itself floors at 1.
        data.addLevel(-5);
        assertEquals(1, data.getLevel());
        data.setEnergy(150);
        assertEquals(100, data.getEnergy());
        data.addEnergy(-500);
        assertEquals(0, data.getEnergy());
        data.setEnergy(80);
        data.setMaxEnergy(50);
        assertEquals(50, data.getEnergy());
        data.setMaxEnergy(-3);
        assertEquals(1, data.getMaxEnergy());
    }

    @Test
    void consumeEnergySpendsOnlyWhatThePlayerHas() {
        // A cost above the energy held is refused whole, not spent down to 0.
        assertFalse(data.consumeEnergy(101));
        assertEquals(100, data.getEnergy());
        assertTrue(data.consumeEnergy(40));
        assertEquals(60, data.getEnergy());
    }

    @Test
    void statesKeepValuesUntilRemoved() {
        // An absent key reads as an empty string unless a default is given.
        assertEquals("", data.getState("mod:a"));
        assertEquals("x", data.getState("mod:a", "x"));
        data.setState("mod:a", "1");
        assertTrue(data.hasState("mod:a"));
        assertEquals("1", data.getState("mod:a", "x"));
        data.removeState("mod:a");
        assertFalse(data.hasState("mod:a"));
    }

    @Test
    void nbtRoundTripRestoresValuesAndDropsStatesNotInTheTag() {
        data.setLevel(4);
        data.setMaxEnergy(70);
        data.setEnergy(30);
        data.setState("mod:a", "1");
        CompoundTag tag = data.serializeNBT();

        PlayerDataImpl loaded = new PlayerDataImpl(null);
        // This key is absent from the tag, and it is gone after loading, so loading replaces the
        // states rather than merging them.
        loaded.setState("mod:old", "gone");
        loaded.deserializeNBT(tag);
        assertEquals(4, loaded.getLevel());
        assertEquals(30, loaded.getEnergy());
        assertEquals(70, loaded.getMaxEnergy());
        assertEquals("1", loaded.getState("mod:a"));
        assertFalse(loaded.hasState("mod:old"));

        CompoundTag noMax = new CompoundTag();
        noMax.m_128405_("energy", 5);
        loaded.deserializeNBT(noMax);
        // A tag without max or level gives back max 100 and level 1, not the 70 and 4 loaded
        // before.
        assertEquals(100, loaded.getMaxEnergy());
        assertEquals(1, loaded.getLevel());
    }
}
