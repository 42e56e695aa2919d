package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Stand-in for Minecraft's ServerLevel: a dimension of the server, with its saved data. Particles
 * are not drawn but kept in a list.
 */
public class ServerLevel extends Level {
    public final List<ParticleOptions> sentParticles = new ArrayList<>();
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> savedData) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData);
    }

    public MinecraftServer m_7654_() { return server; }

    @Override
    public Difficulty m_46791_() { return server.getDifficulty(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public Iterable<Entity> m_8583_() { return List.copyOf(entities); }

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> predicate) {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).filter(predicate).toList();
    }

    /**
     * Records only the type and returns count; Minecraft sends the particles to each nearby player
     * and returns how many received them.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(type);
        return count;
    }
}
