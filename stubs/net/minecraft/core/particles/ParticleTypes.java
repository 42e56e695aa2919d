package net.minecraft.core.particles;

/** Stand-in for Minecraft's ParticleTypes: the particles the mod shows. */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType();
    public static final SimpleParticleType f_123762_ = new SimpleParticleType();
    public static final SimpleParticleType f_123745_ = new SimpleParticleType();
    public static final SimpleParticleType f_123771_ = new SimpleParticleType();
}
