package com.mellavel.api;

/**
 * IPlayerData — Interface chuẩn cho dữ liệu người chơi.
 *
 * Mỗi player sẽ có 1 instance của interface này,
 * được lưu dưới dạng Capability (không cần tạo registry riêng).
 *
 * Cách dùng:
 *   IPlayerData data = MellaVelAPI.getPlayerData(player);
 *   data.addLevel(1);
 */
public interface IPlayerData {

    // ===== Level / XP =====

    /** Lấy level hiện tại của player. Mặc định: 1 */
    int getLevel();

    /** Đặt level (1 trở lên). */
    void setLevel(int level);

    /** Cộng thêm n level. */
    void addLevel(int amount);

    // ===== Energy =====

    /** Lấy energy hiện có. */
    int getEnergy();

    /** Đặt energy. Tự động clamp trong [0, getMaxEnergy()]. */
    void setEnergy(int energy);

    /** Cộng thêm energy (âm = trừ). */
    void addEnergy(int amount);

    /** Lấy energy tối đa. Mặc định: 100. */
    int getMaxEnergy();

    /** Đặt energy tối đa (sẽ clamp energy hiện tại nếu cần). */
    void setMaxEnergy(int max);

    /**
     * Trừ energy — trả về false nếu không đủ energy (không tự động trừ).
     * Dùng trước khi kích hoạt skill.
     */
    boolean consumeEnergy(int amount);

    /**
     * Kiểm tra player có đủ energy không.
     */
    boolean hasEnergy(int amount);

    // ===== Custom State (Key-Value) =====

    /**
     * Lưu trạng thái tuỳ chỉnh dưới dạng String.
     * Mods có thể dùng để lưu bất kỳ data riêng nào.
     *
     * @param key   Tên key, nên dùng namespace: "mymod:my_state"
     * @param value Giá trị dưới dạng String
     */
    void setState(String key, String value);

    /**
     * Lấy trạng thái tuỳ chỉnh.
     *
     * @param key Tên key
     * @return Giá trị, hoặc "" nếu không tồn tại
     */
    String getState(String key);

    /**
     * Lấy trạng thái tuỳ chỉnh với giá trị mặc định.
     */
    String getState(String key, String defaultValue);

    /**
     * Kiểm tra key có tồn tại không.
     */
    boolean hasState(String key);

    /**
     * Xoá một state.
     */
    void removeState(String key);

    // ===== Serialize / Sync =====

    /**
     * Đánh dấu dữ liệu đã thay đổi.
     * Gọi bất kỳ lúc nào sau khi thay đổi dữ liệu.
     */
    void markDirty();

    /**
     * Kiểm tra có thay đổi chưa sync không.
     */
    boolean isDirty();
}
