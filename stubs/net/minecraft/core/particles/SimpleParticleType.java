package net.minecraft.core.particles;

/** Stand-in for Minecraft's SimpleParticleType: a particle kind, told apart by identity. */
public class SimpleParticleType implements ParticleOptions {
}
