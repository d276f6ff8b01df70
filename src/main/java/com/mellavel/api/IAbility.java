package com.mellavel.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * IAbility — Interface cho mọi kỹ năng/chiêu thức trong MellaVel.
 *
 * MellaVel KHÔNG định nghĩa kỹ năng cụ thể.
 * Mỗi mod sẽ implement interface này để tạo kỹ năng riêng,
 * sau đó đăng ký vào AbilityRegistry của MellaVel.
 *
 * Ví dụ:
 *   public class FireballAbility implements IAbility { ... }
 *   MellaVelAPI.registerAbility(new FireballAbility());
 */
public interface IAbility {

    /**
     * ID duy nhất của ability.
     * Nên dùng namespace mod của mình: "mymod:fireball"
     */
    ResourceLocation getId();

    /**
     * Logic chính của ability — gọi khi player activate.
     *
     * @param player player kích hoạt kỹ năng
     */
    void use(Player player);

    /**
     * Thời gian hồi chiêu (ticks).
     * 20 ticks = 1 giây.
     */
    int getCooldown();

    /**
     * Chi phí năng lượng mỗi lần dùng.
     * Trả về 0 nếu không tốn energy.
     */
    default int getEnergyCost() { return 0; }

    /**
     * Điều kiện riêng để dùng ability.
     * Mặc định true — ghi đè để thêm điều kiện (level, vị trí, biến trạng thái...).
     *
     * @param player player muốn dùng
     */
    default boolean canUse(Player player) { return true; }

    /**
     * Callback khi ability bị hủy (AbilityUseEvent bị cancel).
     */
    default void onCancelled(Player player) {}

    /**
     * Tên hiển thị trong UI.
     * Mặc định lấy từ id. Ghi đè để dùng tên dịch.
     */
    default String getDisplayName() {
        // The default is derived from getId() alone and is untranslated, so getId() must not
        // return null. Override it to show a localized name.
        return getId().m_135815_();
    }
}
