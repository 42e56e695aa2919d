package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Stand-in for Minecraft's Level, with what its LevelAccessor and EntityGetter give: a server-side
 * dimension with its entities, game time and random. Sounds are not played but kept in a list.
 */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));

    /**
     * Always false here; Minecraft sets this per level.
     */
    public final boolean f_46443_ = false;
    public final RandomSource f_46441_ = RandomSource.create();
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final LevelData levelData = new LevelData();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public abstract Difficulty m_46791_();

    public LevelData m_6106_() { return levelData; }

    public long m_46467_() { return levelData.m_6793_(); }

    public boolean m_5776_() { return f_46443_; }

    /** Posts EntityJoinLevelEvent and adds the entity unless a listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(box) && predicate.test(entity)).toList();
    }

    public Player m_45930_(Entity entity, double distance) {
        // A negative distance still limits the search; Minecraft takes it as no limit.
        return entities.stream().filter(e -> e instanceof Player && e.m_20280_(entity) < distance * distance)
                .map(e -> (Player) e).min(Comparator.comparingDouble(p -> p.m_20280_(entity))).orElse(null);
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded; Minecraft plays the sound to nearby players.
        playedSounds.add(sound);
    }
}
