package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's CommandSourceStack: who runs a command (null for the console), where, and
 * with which permission level. Answers go to the player's chat, or are printed for the console.
 */
public class CommandSourceStack {
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(ServerLevel level, Entity entity, int permissionLevel) {
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerLevel m_81372_() { return level; }

    public Entity m_81373_() { return entity; }

    /**
     * broadcastToOps is ignored here; Minecraft also tells operators when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { send(message.get()); }

    public void m_81352_(Component message) { send(message); }

    private void send(Component message) {
        if (entity instanceof Player player) player.m_213846_(message);
        else System.out.println(message.getString());
    }
}
