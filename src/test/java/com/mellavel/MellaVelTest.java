/*
 * Runs MellaVel end to end through its public API. A one-time load posts the mod-bus events as
 * Forge would. Each test then builds fresh ServerPlayers and checks their data, ability use,
 * cooldowns, energy regeneration, change events and client sync. Config values are shared static
 * state, so any test that changes one relies on the after-each reset. Registered abilities and
 * game-bus listeners stay for the whole run, so each test uses its own ability paths and its
 * listeners filter by ability or player. The client side is the single LocalPlayer set at load,
 * and every sync packet overwrites its data.
 */
package com.mellavel;

import static org.junit.jupiter.api.Assertions.*;

import com.mellavel.ability.AbilityRegistry;
import com.mellavel.api.IAbility;
import com.mellavel.api.IPlayerData;
import com.mellavel.api.MellaVelAPI;
import com.mellavel.capability.PlayerDataCapability;
import com.mellavel.capability.PlayerDataImpl;
import com.mellavel.config.MellaVelConfig;
import com.mellavel.core.EnergyRegenHandler;
import com.mellavel.event.AbilityUseEvent;
import com.mellavel.event.PlayerDataChangedEvent;
import com.mellavel.network.PacketHandler;
import com.mellavel.network.SyncPlayerDataPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs, with MellaVel loaded as Forge loads it and abilities as another mod's would be. */
class MellaVelTest {

    /**
     * The tests rely on the mod reading these values at each use rather than once at load, which
     * is why changing them mid-test works and why resetConfig is needed.
     */
    static final MellaVelConfig.Common CONFIG = MellaVelConfig.COMMON;

    @BeforeAll
    static void load() {
        new MellaVel();
        // Registered by hand, in place of Forge's scan for event subscribers, so regen and
        // cooldown handling see the tick events.
        MinecraftForge.EVENT_BUS.register(EnergyRegenHandler.class);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Posted before any player exists, so CAPABILITY is registered by the time each player's
        // constructor posts the attach event.
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        // One client player serves all tests, so client() shows whatever the latest sync sent,
        // whichever server player it came from.
        Minecraft.m_91087_().player = new LocalPlayer("client");
    }

    @AfterEach
    void resetConfig() {
        // Restores the defaults listed in configHasEightValuesWithDefaultsAndRanges; a new config
        // value needs a line here as well, or its change leaks into later tests.
        CONFIG.enableAbilitySystem.set(true);
        CONFIG.cooldownMultiplier.set(1.0);
        CONFIG.enablePlayerData.set(true);
        CONFIG.defaultMaxEnergy.set(100);
        CONFIG.keepDataOnDeath.set(true);
        CONFIG.enableEnergyRegen.set(true);
        CONFIG.energyRegenAmount.set(1);
        CONFIG.energyRegenInterval.set(20);
    }

    /** Another mod's ability: counts its uses and cancels. */
    static class Ability implements IAbility {
        final ResourceLocation id;
        final int cost, cooldown;
        /**
         * usable is returned by canUse; uses and cancels count calls to use and onCancelled, so a
         * refusal can be told apart from a use.
         */
        boolean usable = true;
        int uses, cancels;

        Ability(String path, int cost, int cooldown) {
            this.id = new ResourceLocation("othermod", path);
            this.cost = cost;
            this.cooldown = cooldown;
            // Because registration happens in the constructor, building a second Ability with the
            // same path fails.
            MellaVelAPI.registerAbility(this);
        }

        public ResourceLocation getId() { return id; }
        public void use(Player player) { uses++; }
        public int getCooldown() { return cooldown; }
        public int getEnergyCost() { return cost; }
        public boolean canUse(Player player) { return usable; }
        public void onCancelled(Player player) { cancels++; }
    }

    static IPlayerData data(Player player) { return MellaVelAPI.getPlayerData(player); }

    static IPlayerData client() { return data(Minecraft.m_91087_().player); }

    /**
     * One game tick in server order: the player's START and END tick events, then the server
     * tick's END, where the cooldown and regen tests see their changes.
     */
    static void tick(ServerPlayer player) {
        player.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Adds a game-bus listener for one ability's uses. */
    static void onUse(Ability ability, Consumer<AbilityUseEvent> listener) {
        // The listener is never removed, so it matches the exact ability instance to leave other
        // tests' abilities alone.
        MinecraftForge.EVENT_BUS.addListener((AbilityUseEvent event) -> {
            if (event.getAbility() == ability) listener.accept(event);
        });
    }

    @Test
    void loadRegistersTheConfigAndTheCapability() {
        ModConfig config = ModLoadingContext.get().getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.type());
        assertEquals("mellavel-common.toml", config.fileName());
        assertTrue(PlayerDataCapability.CAPABILITY.isRegistered());
    }

    @Test
    void configHasEightValuesWithDefaultsAndRanges() {
        ForgeConfigSpec spec = ModLoadingContext.get().getConfigs().get(0).spec();
        // Refused values sit just outside each range, e.g. 0.09 and 10.1 around
        // cooldownMultiplier's 0.1 to 10.0; the booleans refuse the Integer 1, so the spec checks
        // type as well as range.
        Object[][] rows = { // value, path, default, accepted values, refused values
            {CONFIG.enableAbilitySystem, "general.ability.enableAbilitySystem", true, List.of(false), List.of(1)},
            {CONFIG.cooldownMultiplier, "general.ability.cooldownMultiplier", 1.0, List.of(0.1, 10.0), List.of(0.09, 10.1)},
            {CONFIG.enablePlayerData, "general.playerData.enablePlayerData", true, List.of(false), List.of(1)},
            {CONFIG.defaultMaxEnergy, "general.playerData.defaultMaxEnergy", 100, List.of(1, 99999), List.of(0, 100000)},
            {CONFIG.keepDataOnDeath, "general.playerData.keepDataOnDeath", true, List.of(false), List.of(1)},
            {CONFIG.enableEnergyRegen, "general.energyRegen.enableEnergyRegen", true, List.of(false), List.of(1)},
            {CONFIG.energyRegenAmount, "general.energyRegen.energyRegenAmount", 1, List.of(0, 1000), List.of(-1, 1001)},
            {CONFIG.energyRegenInterval, "general.energyRegen.energyRegenInterval", 20, List.of(1, 72000), List.of(0, 72001)},
        };
        for (Object[] row : rows) {
            ForgeConfigSpec.ConfigValue<?> value = (ForgeConfigSpec.ConfigValue<?>) row[0];
            assertEquals(row[1], String.join(".", value.getPath()));
            assertEquals(row[2], value.get());
            ForgeConfigSpec.ValueSpec valueSpec = spec.getRaw(value.getPath());
            ((List<?>) row[3]).forEach(accepted -> assertTrue(valueSpec.test(accepted), row[1] + " " + accepted));
            ((List<?>) row[4]).forEach(refused -> assertFalse(valueSpec.test(refused), row[1] + " " + refused));
        }
    }

    @Test
    void everyPlayerGetsDataStartingFull() {
        // Set before the player is built, so the new data starts at 250 of 250.
        CONFIG.defaultMaxEnergy.set(250);
        ServerPlayer player = new ServerPlayer("fresh");
        assertEquals(1, data(player).getLevel());
        assertEquals(250, data(player).getMaxEnergy());
        assertEquals(250, data(player).getEnergy());

        // Players built while player data is off get no capability: the optional accessor is empty
        // and getPlayerData throws IllegalStateException.
        CONFIG.enablePlayerData.set(false);
        ServerPlayer without = new ServerPlayer("without");
        assertTrue(MellaVelAPI.getPlayerDataOptional(without).isEmpty());
        assertThrows(IllegalStateException.class, () -> MellaVelAPI.getPlayerData(without));
    }

    @Test
    void dataIsSavedWithThePlayerAndSurvivesClones() {
        ServerPlayer player = new ServerPlayer("saved");
        data(player).setLevel(5);
        data(player).setState("othermod:class", "mage");
        // A round trip through the entity's NBT, as a world save does, restores level and state on
        // a new player of the same name.
        CompoundTag saved = player.m_20240_(new CompoundTag());
        ServerPlayer loaded = new ServerPlayer("saved");
        loaded.m_20258_(saved);
        assertEquals(5, data(loaded).getLevel());
        assertEquals("mage", data(loaded).getState("othermod:class"));

        assertEquals(5, clone(loaded, true).getLevel());
        // With keepDataOnDeath off, a death clone starts over at level 1, while a clone that is
        // not from death still keeps level 5.
        CONFIG.keepDataOnDeath.set(false);
        assertEquals(1, clone(loaded, true).getLevel());
        assertEquals(5, clone(loaded, false).getLevel());
    }

    /** A new player cloned from the (removed) original; the client gets the new player's data. */
    static IPlayerData clone(ServerPlayer original, boolean death) {
        // Invalidated first, as a removed player's capabilities are, so the copy is made from a
        // player whose getCapability now returns empty.
        original.invalidateCaps();
        ServerPlayer copy = new ServerPlayer(original.m_7755_().getString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(copy, original, death));
        // Every clone must also have sent the copy's data to the client.
        assertEquals(data(copy).getLevel(), client().getLevel());
        return data(copy);
    }

    @Test
    void theClientGetsTheDataOnLoginAndWhenDirtyAtTheTickEnd() {
        ServerPlayer player = new ServerPlayer("synced");
        data(player).setLevel(3);
        // Login sends the data to the client at once.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(3, client().getLevel());

        data(player).setEnergy(40);
        // A player tick START alone does not sync: the client still shows 100 against the server's
        // 40 until a whole tick ends, after which the dirty flag is cleared.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        assertEquals(100, client().getEnergy());
        tick(player);
        assertEquals(40, client().getEnergy());
        assertFalse(data(player).isDirty());
    }

    @Test
    void abilitiesAreRegisteredOnceAndLookedUp() {
        Ability ability = new Ability("lookup", 0, 10);
        assertSame(ability, MellaVelAPI.getAbility(ability.id).orElseThrow());
        assertTrue(AbilityRegistry.getAll().contains(ability));
        // The anonymous subclass registers itself in its constructor, so the throw comes from
        // there, before the outer registerAbility call runs.
        assertThrows(IllegalStateException.class, () -> MellaVelAPI.registerAbility(new Ability("lookup", 0, 0) {}));

        ServerPlayer player = new ServerPlayer("lookup");
        // A never-used ability has cooldown 0, readiness also asks canUse, and an unknown id is
        // never ready.
        assertEquals(0, MellaVelAPI.getCooldown(player, ability.id));
        assertTrue(MellaVelAPI.isReady(player, ability.id));
        ability.usable = false;
        assertFalse(MellaVelAPI.isReady(player, ability.id));
        assertFalse(MellaVelAPI.isReady(player, new ResourceLocation("othermod", "unknown")));
    }

    @Test
    void usingAnAbilitySpendsEnergyAndSetsTheScaledCooldown() {
        CONFIG.cooldownMultiplier.set(0.5);
        Ability ability = new Ability("use", 30, 25);
        ServerPlayer player = new ServerPlayer("user");
        assertTrue(MellaVelAPI.useAbility(player, ability.id));
        assertEquals(1, ability.uses);
        assertEquals(70, data(player).getEnergy());
        // The cooldown of 25 at multiplier 0.5 is 12.5, which comes out as 12, so the scaled value
        // is rounded down; energy falls from 100 by 30 to 70.
        assertEquals(12, MellaVelAPI.getCooldown(player, ability.id));
    }

    @Test
    void eachRefusalOfUseChangesNothing() {
        Ability ability = new Ability("refused", 30, 10);
        ServerPlayer player = new ServerPlayer("refused");
        // The refusals in turn: unknown id, system off, canUse false, 29 energy against a cost of
        // 30, 5 cooldown ticks left, and a cancelled event.
        assertFalse(MellaVelAPI.useAbility(player, new ResourceLocation("othermod", "unknown")));

        CONFIG.enableAbilitySystem.set(false);
        assertFalse(MellaVelAPI.useAbility(player, ability.id));
        CONFIG.enableAbilitySystem.set(true);

        ability.usable = false;
        assertFalse(MellaVelAPI.useAbility(player, ability.id));
        ability.usable = true;

        data(player).setEnergy(29);
        assertFalse(MellaVelAPI.useAbility(player, ability.id));
        data(player).setEnergy(100);

        // AbilityRegistry sets cooldowns directly, putting the ability on cooldown without using
        // it.
        AbilityRegistry.setCooldown(player, ability.id, 5);
        assertFalse(MellaVelAPI.useAbility(player, ability.id));
        AbilityRegistry.setCooldown(player, ability.id, 0);

        onUse(ability, event -> event.setCanceled(true));
        assertFalse(MellaVelAPI.useAbility(player, ability.id));
        // Of all the refusals, only the cancelled event calls onCancelled, hence exactly 1.
        assertEquals(1, ability.cancels);

        // None of the refusals called use, spent energy or set a cooldown.
        assertEquals(0, ability.uses);
        assertEquals(100, data(player).getEnergy());
        assertEquals(0, MellaVelAPI.getCooldown(player, ability.id));
    }

    @Test
    void listenerOverridesAreWhatIsSpentAndSet() {
        Ability ability = new Ability("override", 10, 40);
        // An array, so that the lambda sees the cost changed later.
        int[] cost = {50};
        onUse(ability, event -> {
            event.setEnergyCostOverride(cost[0]);
            event.setCooldownOverride(3);
        });
        ServerPlayer player = new ServerPlayer("override");
        assertTrue(MellaVelAPI.useAbility(player, ability.id));
        // Both overrides replace the ability's values: 100 minus 50 leaves 50 energy, and the
        // cooldown is 3 instead of 40.
        assertEquals(50, data(player).getEnergy());
        assertEquals(3, MellaVelAPI.getCooldown(player, ability.id));

        AbilityRegistry.setCooldown(player, ability.id, 0);
        cost[0] = 51;
        // The energy check also uses the override: 51 against 50 held refuses the use, and nothing
        // is spent.
        assertFalse(MellaVelAPI.useAbility(player, ability.id));
        assertEquals(50, data(player).getEnergy());
        assertEquals(1, ability.uses);
    }

    @Test
    void cooldownsFallByOneAtEachServerTickEnd() {
        Ability ability = new Ability("cooldown", 0, 2);
        ServerPlayer player = new ServerPlayer("cooldown");
        MellaVelAPI.useAbility(player, ability.id);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // A START server tick leaves the cooldown at 2; only END ticks count it down.
        assertEquals(2, MellaVelAPI.getCooldown(player, ability.id));
        tick(player);
        assertEquals(1, MellaVelAPI.getCooldown(player, ability.id));
        tick(player);
        assertTrue(MellaVelAPI.isReady(player, ability.id));
    }

    @Test
    void energyComesBackEachIntervalUpToMaxWhileOn() {
        CONFIG.energyRegenInterval.set(3);
        CONFIG.energyRegenAmount.set(8);
        ServerPlayer player = new ServerPlayer("regen");
        data(player).setEnergy(90);
        tick(player);
        tick(player);
        // With interval 3 and amount 8, ticks one and two give nothing, the third gives 90 + 8 =
        // 98, and the next three give 106, capped at the maximum of 100.
        assertEquals(90, data(player).getEnergy());
        tick(player);
        assertEquals(98, data(player).getEnergy());
        for (int i = 0; i < 3; i++) tick(player);
        assertEquals(100, data(player).getEnergy());

        CONFIG.enableEnergyRegen.set(false);
        data(player).setEnergy(0);
        for (int i = 0; i < 3; i++) tick(player);
        // With regen off, energy stays at 0 across a full interval.
        assertEquals(0, data(player).getEnergy());
    }

    @Test
    void dataChangesPostEvents() {
        ServerPlayer player = new ServerPlayer("events");
        List<String> events = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((PlayerDataChangedEvent event) -> {
            if (event.getPlayer() == player) {
                events.add(event.getType() + " " + event.getOldValue() + ">" + event.getNewValue() + " " + event.getStateKey());
            }
        });
        IPlayerData data = data(player);
        data.addLevel(2);
        data.setLevel(1);
        data.setLevel(1);
        data.consumeEnergy(30);
        data.setMaxEnergy(120);
        data.setState("othermod:k", "v");
        data.removeState("othermod:k");
        ((PlayerDataImpl) data).deserializeNBT(new CompoundTag());
        // addLevel(2) posts LEVEL_UP 1>3, and the second setLevel(1) posts nothing because the
        // value is unchanged. State events carry 0 for both values and name the key instead.
        // Loading the empty tag posts none of these events, even though it changes max energy from
        // 120.
        assertEquals(List.of("LEVEL_UP 1>3 null", "LEVEL_DOWN 3>1 null", "ENERGY_CHANGED 100>70 null",
                "MAX_ENERGY_CHANGED 100>120 null", "STATE_CHANGED 0>0 othermod:k", "STATE_CHANGED 0>0 othermod:k"), events);
    }

    @Test
    void packetsAreDeliveredToServerAndToAll() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("level", 9);
        // Both delivery paths end in the packet's handle, which loads the tag into the client
        // player, so the level 9 and then 8 each show on client().
        PacketHandler.sendToAll(new SyncPlayerDataPacket(tag));
        assertEquals(9, client().getLevel());
        tag.m_128405_("level", 8);
        PacketHandler.sendToServer(new SyncPlayerDataPacket(tag));
        assertEquals(8, client().getLevel());
    }
}
