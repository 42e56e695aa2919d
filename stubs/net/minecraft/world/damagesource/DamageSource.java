package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's DamageSource: its damage type, message id and causing entity. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity entity;

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }

    public Entity m_7639_() { return entity; }

    /** The message id is the type's path, but for falling out of the world, whose id is "outOfWorld". */
    public String m_19385_() {
        // Minecraft's ids differ elsewhere too, such as inFire for in_fire.
        return type.equals(DamageTypes.FELL_OUT_OF_WORLD) ? "outOfWorld" : type.location().path();
    }
}
