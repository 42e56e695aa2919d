package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Stand-in for Minecraft's MinecraftServer: the overworld and the nether, the players, the command
 * dispatcher, the world difficulty and the tick that drives Forge's tick events.
 */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private Difficulty difficulty = Difficulty.NORMAL;

    /** Makes the levels over their saved data by dimension; an empty map is a new world. */
    public MinecraftServer(Map<ResourceKey<Level>, Map<String, CompoundTag>> savedData) {
        for (ResourceKey<Level> dimension : List.of(Level.f_46428_, Level.NETHER)) {
            levels.add(new ServerLevel(this, dimension, savedData.computeIfAbsent(dimension, d -> new HashMap<>())));
        }
    }

    public Iterable<ServerLevel> m_129785_() { return levels; }

    public ServerLevel overworld() { return levels.get(0); }

    public PlayerList m_6846_() { return playerList; }

    public Commands getCommands() { return commands; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    /** One tick: each level's game time goes on by one, with its level, player and living tick events. */
    public void tickServer() {
        // No ServerTickEvent is posted here, unlike Forge's server tick.
        for (ServerLevel level : levels) {
            // Time moves before the START event here; in Minecraft the level's own tick moves it
            // after START.
            level.m_6106_().setGameTime(level.m_46467_() + 1);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof Player player) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                if (entity instanceof LivingEntity living) {
                    living.f_19797_++;
                    if (living.f_19802_ > 0) living.f_19802_--;
                    MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living));
                }
                if (entity instanceof Player player) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
    }
}
