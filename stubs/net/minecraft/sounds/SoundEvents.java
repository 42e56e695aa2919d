package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundEvents: the soul escape sound the mod plays. */
public class SoundEvents {
    public static final SoundEvent f_12404_ = new SoundEvent();
}
