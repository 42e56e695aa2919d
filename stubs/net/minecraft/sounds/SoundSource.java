package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundSource. */
public enum SoundSource {
    HOSTILE
}
