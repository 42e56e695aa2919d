package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ServerPlayer: a player on the server. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name, permissionLevel);
    }
}
