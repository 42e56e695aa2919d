package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's AbstractArrow: a projectile with a base damage of 2.0. */
public class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public double m_36789_() { return baseDamage; }

    public void m_36781_(double baseDamage) { this.baseDamage = baseDamage; }
}
