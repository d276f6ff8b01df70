package com.mellavel.ability;

import com.mellavel.MellaVel;
import com.mellavel.api.MellaVelAPI;
import com.mellavel.api.IAbility;
import com.mellavel.api.IPlayerData;
import com.mellavel.config.MellaVelConfig;
import com.mellavel.event.AbilityUseEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

/**
 * AbilityRegistry — Trung tâm quản lý toàn bộ Ability trong MellaVel.
 *
 * Mod khác có thể đăng ký ability của họ vào đây bằng cách gọi
 * AbilityRegistry.register(ability).
 */
public class AbilityRegistry {

    /**
     * Neither map is synchronized, so every call into this class must come from a single thread.
     */
    private static final Map<ResourceLocation, IAbility> REGISTRY = new HashMap<>();

    /** Cooldown cục bộ: "playerUUID:abilityId" → ticks còn lại */
    private static final Map<String, Integer> COOLDOWNS = new HashMap<>();

    // ===== Đăng ký =====

    /**
     * Đăng ký một Ability.
     * id phải là unique — throw nếu trùng lặp.
     */
    public static void register(IAbility ability) {
        // A duplicate id throws instead of overwriting. No removal exists, so an id stays taken
        // once it is registered.
        ResourceLocation id = ability.getId();
        if (REGISTRY.containsKey(id)) {
            throw new IllegalStateException("[MellaVel] Ability \u00c4\u2018\u00c3\u00a3 t\u00e1\u00bb\u201cn t\u00e1\u00ba\u00a1i: " + id);
        }
        REGISTRY.put(id, ability);
        MellaVel.LOGGER.info("[HelpLib] \u00c4\ufffd\u00c3\u00a3 \u00c4\u2018\u00c4\u0192ng k\u00c3\u00bd ability: {}", id);
    }

    /** Tìm ability theo ID. Trả về Optional rỗng nếu không tìm thấy. */
    public static Optional<IAbility> get(ResourceLocation id) {
        return Optional.ofNullable(REGISTRY.get(id));
    }

    /** Lấy toàn bộ ability. */
    public static Collection<IAbility> getAll() {
        // This is the live values view of REGISTRY, not a copy. Removing through it would drop the
        // ability from the registry.
        return REGISTRY.values();
    }

    // ===== Sử dụng =====

    /**
     * Thử kích hoạt ability cho player.
     * Tự động check: tồn tại? cooldown? canUse? energy?
     *
     * @return true nếu kích hoạt thành công
     */
    public static boolean use(Player player, ResourceLocation abilityId) {
        // While the ability system is switched off, nothing is used and nothing changes.
        if (!MellaVelConfig.COMMON.enableAbilitySystem.get()) return false;

        // 1. Tìm ability
        IAbility ability = REGISTRY.get(abilityId);
        // An unknown id only logs a warning and returns false. Callers cannot tell this from a
        // cooldown, canUse or energy refusal.
        if (ability == null) {
            MellaVel.LOGGER.warn("[MellaVel] Kh\u00c3\u00b4ng t\u00c3\u00acm th\u00e1\u00ba\u00a5y ability: {}", abilityId);
            return false;
        }

        // 2. Check cooldown
        if (getCooldown(player, abilityId) > 0) return false;

        // 3. Check canUse (logic riêng của ability)
        if (!ability.canUse(player)) return false;

        // 4. Check energy
        IPlayerData data = MellaVelAPI.getPlayerData(player);
        // A cost of zero or less skips both the energy check and the deduction.
        int cost = ability.getEnergyCost();
        if (cost > 0 && !data.hasEnergy(cost)) return false;

        // 5. Fire AbilityUseEvent — cho phép mod khác block
        AbilityUseEvent event = new AbilityUseEvent(player, ability);
        // The event is posted only after every check has passed. A cancel calls onCancelled and
        // consumes neither energy nor cooldown.
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            ability.onCancelled(player);
            return false;
        }

        // 6. Trừ energy. A listener's energy-cost override is the cost spent; if the player lacks
        // it, the use fails and nothing is spent.
        if (event.hasEnergyCostOverride()) cost = event.getEnergyCostOverride();
        if (cost > 0 && !data.consumeEnergy(cost)) return false;

        // 7. Kích hoạt
        ability.use(player);

        // 8. Đặt cooldown (áp dụng multiplier từ config)
        int cd = (int)(ability.getCooldown() * MellaVelConfig.COMMON.cooldownMultiplier.get());
        // Energy is taken before use() runs. The cooldown is base ticks times the multiplier,
        // truncated: 30 × 0.5 = 15, and 25 × 0.5 = 12.5 becomes 12. A listener's cooldown override
        // replaces it. A result of 0 stores nothing.
        if (event.hasCooldownOverride()) cd = event.getCooldownOverride();
        setCooldown(player, abilityId, cd);

        return true;
    }

    // ===== Cooldown =====

    /** Lấy thời gian hồi chiêu còn lại (ticks). */
    public static int getCooldown(Player player, ResourceLocation abilityId) {
        return COOLDOWNS.getOrDefault(cooldownKey(player, abilityId), 0);
    }

    /** Đặt cooldown thủ công. */
    public static void setCooldown(Player player, ResourceLocation abilityId, int ticks) {
        String key = cooldownKey(player, abilityId);
        // Values of zero or less remove the entry, so the map holds only positive counts.
        if (ticks <= 0) COOLDOWNS.remove(key);
        else COOLDOWNS.put(key, ticks);
    }

    /** Kiểm tra ability có sẵn sàng (không trong cooldown + canUse) không. */
    public static boolean isReady(Player player, ResourceLocation abilityId) {
        // Unlike use(), this ignores energy. It yields false for an unknown id.
        return getCooldown(player, abilityId) <= 0 &&
               get(abilityId).map(a -> a.canUse(player)).orElse(false);
    }

    /**
     * Tick cooldown — giảm mọi cooldown đi 1 tick, xoá cái đã hết.
     */
    public static void tickCooldowns() {
        // Each call takes one off every entry, so a count means ticks only if this runs exactly
        // once per tick. A cooldown of 1 is removed on the next call.
        COOLDOWNS.replaceAll((k, v) -> v - 1);
        COOLDOWNS.entrySet().removeIf(e -> e.getValue() <= 0);
    }

    private static String cooldownKey(Player player, ResourceLocation abilityId) {
        // The key is player.m_20149_() joined to the id with ":". One player and ability pair
        // always maps to one entry.
        return player.m_20149_() + ":" + abilityId;
    }
}
