package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's ProjectileImpactEvent: a projectile hitting something. */
public class ProjectileImpactEvent extends Event {
    private final Projectile projectile;

    /**
     * Forge's event also carries the hit result.
     */
    public ProjectileImpactEvent(Projectile projectile) {
        this.projectile = projectile;
    }

    public Projectile getProjectile() { return projectile; }
}
