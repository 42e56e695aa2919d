package net.minecraft.world;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Difficulty. */
public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public String m_19036_() { return name().toLowerCase(Locale.ROOT); }

    /**
     * Literal, not Minecraft's translatable name.
     */
    public Component m_19033_() { return Component.m_237113_(name().charAt(0) + m_19036_().substring(1)); }
}
