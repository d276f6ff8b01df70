package com.mellavel.api;

import com.mellavel.ability.AbilityRegistry;
import com.mellavel.capability.PlayerDataCapability;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * MellaVel — Public API.
 *
 * Đây là điểm DUY NHẤT mà các mod khác nên gọi.
 *
 * Cách dùng cơ bản:
 *
 *   // Lấy data player
 *   IPlayerData data = MellaVelAPI.getPlayerData(player);
 *
 *   // Đăng ký ability
 *   MellaVelAPI.registerAbility(new MyAbility());
 *
 *   // Kích hoạt ability
 *   MellaVelAPI.useAbility(player, MyAbility.ID);
 */
public final class MellaVelAPI {

    /** Mod ID. */
    public static final String MOD_ID = "mellavel";

    /** Phiên bản API. */
    public static final String VERSION = "1.0.0";

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private MellaVelAPI() {} // Utility class — không khởi tạo

    // =========================================================
    // PLAYER DATA API
    // =========================================================

    /**
     * Lấy IPlayerData của một player.
     * Trả về Optional rỗng nếu player chưa có data.
     *
     * @param player Player cần lấy data
     * @return Optional chứa IPlayerData, hoặc rỗng nếu chưa được khởi tạo
     */
    public static Optional<IPlayerData> getPlayerDataOptional(Player player) {
        // This is empty when PlayerDataCapability.CAPABILITY is not present on this player.
        return player.getCapability(PlayerDataCapability.CAPABILITY).resolve();
    }

    /**
     * Lấy IPlayerData — throw IllegalStateException nếu chưa có.
     * Phù hợp dùng trong code chắc chắn player đã có data.
     *
     * @param player Player cần lấy data
     * @return IPlayerData (không null)
     */
    public static IPlayerData getPlayerData(Player player) {
        // This throws IllegalStateException instead of returning null. AbilityRegistry.use calls
        // this method, so using an ability for a player without data throws rather than returning
        // false.
        return getPlayerDataOptional(player).orElseThrow(() ->
                new IllegalStateException("[HelpLib] Kh\u00c3\u00b4ng th\u00e1\u00bb\u0192 l\u00e1\u00ba\u00a5y PlayerData c\u00e1\u00bb\u00a7a: " + player.m_7755_().getString()));
    }

    // =========================================================
    // ABILITY API
    // =========================================================

    /**
     * Đăng ký một ability vào registry.
     *
     * @param ability Ability cần đăng ký
     */
    public static void registerAbility(IAbility ability) {
        // This throws IllegalStateException if the id is already registered.
        AbilityRegistry.register(ability);
    }

    /**
     * Kích hoạt một ability cho player.
     * Tự động kiểm tra cooldown, energy, canUse() trước khi gọi use().
     *
     * @param player    Player kích hoạt
     * @param abilityId ResourceLocation định danh ability
     * @return true nếu kích hoạt thành công
     */
    public static boolean useAbility(Player player, ResourceLocation abilityId) {
        // The checks run in order: the ability system switch, existence, cooldown, canUse, energy,
        // then the cancellable event. Energy and cooldown are applied only when it returns true.
        return AbilityRegistry.use(player, abilityId);
    }

    /**
     * Lấy thời gian còn lại trước khi dùng lại ability (tính bằng ticks).
     *
     * @return 0 nếu sẵn sàng, > 0 nếu đang cooldown
     */
    public static int getCooldown(Player player, ResourceLocation abilityId) {
        // This returns 0 both for an unknown id and for a player with no entry, the same as ready.
        return AbilityRegistry.getCooldown(player, abilityId);
    }

    /**
     * Kiểm tra ability có sẵn sàng không (không cooldown + canUse=true).
     */
    public static boolean isReady(Player player, ResourceLocation abilityId) {
        // Energy is not considered, so this can be true while useAbility still fails.
        return AbilityRegistry.isReady(player, abilityId);
    }

    /**
     * Lấy IAbility từ registry theo ID.
     */
    public static Optional<IAbility> getAbility(ResourceLocation id) {
        return AbilityRegistry.get(id);
    }
}
