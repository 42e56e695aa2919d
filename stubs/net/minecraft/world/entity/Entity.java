package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's Entity: its type and level, position and facing, a bounding box from its
 * type's size, names, Forge's persistent data, age and invulnerability time.
 */
public class Entity {
    public int f_19797_;
    public int f_19802_;
    private final EntityType<?> type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private Component customName;
    private boolean customNameVisible;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public CompoundTag getPersistentData() { return persistentData; }

    public DamageSources m_269291_() { return new DamageSources(); }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    /** Turns the entity: 0 faces south (+z), 90 west (-x). */
    public void setYRot(float yRot) { this.yRot = yRot; }

    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_()));
    }

    public float m_20205_() { return type.width; }

    public float m_20206_() { return type.height; }

    public AABB getBoundingBox() {
        double half = m_20205_() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + m_20206_(), m_20189_() + half);
    }

    /**
     * Eye height is 0.85 of the height for every type here; Minecraft lets types set their own,
     * and a player's is 1.62.
     */
    public Vec3 m_20299_(float partialTicks) { return position.m_82520_(0, m_20206_() * 0.85, 0); }

    /**
     * Ignores pitch, so the vector is always level; Minecraft's view vector also tilts with the
     * entity's pitch.
     */
    public Vec3 m_20252_(float partialTicks) {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    public double m_20280_(Entity other) {
        double dx = m_20185_() - other.m_20185_(), dy = m_20186_() - other.m_20186_(), dz = m_20189_() - other.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    public Component m_7755_() { return customName != null ? customName : type.getDescription(); }

    public boolean m_8077_() { return customName != null; }

    public Component m_7770_() { return customName; }

    public void m_6593_(Component name) { customName = name; }

    public void m_20340_(boolean visible) { customNameVisible = visible; }

    public boolean isCustomNameVisible() { return customNameVisible; }
}
