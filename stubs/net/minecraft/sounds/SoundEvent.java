package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundEvent: a sound, told apart by identity. */
public class SoundEvent {
}
