package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Player: a name, a permission level, a creative flag and the chat it received. */
public class Player extends LivingEntity {
    public final List<String> chat = new ArrayList<>();
    public boolean creative;
    private final String name;
    private final int permissionLevel;

    public Player(Level level, String name, int permissionLevel) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    public boolean m_20310_(int level) { return permissionLevel >= level; }

    public boolean m_7500_() { return creative; }

    /**
     * Keeps only the text; Minecraft sends the message to the player's client.
     */
    public void m_213846_(Component message) { chat.add(message.getString()); }
}
