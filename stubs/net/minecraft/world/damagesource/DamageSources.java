package net.minecraft.world.damagesource;

/** Stand-in for Minecraft's DamageSources: the magic source, with no entity. */
public class DamageSources {
    public DamageSource m_269425_() { return new DamageSource(DamageTypes.f_268515_, null); }
}
