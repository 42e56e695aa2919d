/*
 * Builds a world the way ExampleServer.start does and gives the tests short helpers. They set the
 * global offset in days, create and register mob types, and place mobs with a chosen overcharge
 * roll. They also run commands as Steve and collect his replies, tick the server, and read
 * attributes and the stored factor.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import example.ExampleServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.registries.ForgeRegistries;

/** A new world with the mod loaded as the example server loads it, and the operator Steve at the origin. */
class TestWorld {
    /**
     * Base values for test mobs; f_22281_ is present, and RulesTest shows a mob without it goes
     * unbuffed.
     */
    static final Map<Attribute, Double> ZOMBIE_LIKE = Map.of(Attributes.f_22276_, 20.0, Attributes.f_22281_, 3.0, Attributes.f_22284_, 2.0, Attributes.f_22278_, 0.0);

    final MinecraftServer server = ExampleServer.start(new HashMap<>());
    final ServerLevel level = server.overworld();
    /**
     * Declared after server and level because field initializers run in order.
     */
    final ServerPlayer steve = join(new ServerPlayer(level, "Steve", 2));

    TestWorld() {
        // DEV_MODE is static, so an earlier test's value would otherwise carry into this one.
        ProgressiveTimeDifficultyMod.DEV_MODE = false;
    }

    /** A monster type with these attributes, registered under the id unless it is null. */
    static EntityType<Monster> type(String id, Map<Attribute, Double> attributes) {
        EntityType<Monster> type = new EntityType<>(Monster::new, 0.6f, 1.95f, 5, attributes, Set.of());
        // The registry is shared, so the registration stays for later tests; the id must contain a
        // colon.
        if (id != null) ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.fromNamespaceAndPath(id.split(":")[0], id.split(":")[1]), type);
        return type;
    }

    void days(long days) {
        // Sets the offset to whole days of 24000 ticks; the world's own clock is left alone.
        DifficultySavedData.get(level).setAdditionalTime(days * 24000L);
    }

    <T extends Entity> T join(T entity) {
        level.addFreshEntity(entity);
        return entity;
    }

    /** Adds a mob at z, whose overcharge roll is given rather than random. */
    <T extends Entity> T spawn(EntityType<T> type, double z, boolean overcharge) {
        T entity = type.create(level);
        entity.setPos(0, 0, z);
        // Written before join so the value is in place when the join-time buffs run.
        entity.getPersistentData().m_128379_(DifficultyHandler.NBT_KEY_CAN_OVERCHARGE, overcharge);
        return join(entity);
    }

    List<String> run(String command) throws CommandSyntaxException {
        int seen = steve.chat.size();
        server.getCommands().getDispatcher().execute(command, new CommandSourceStack(level, steve, 2));
        // Only the messages this command added to Steve's chat.
        return steve.chat.subList(seen, steve.chat.size());
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    static double value(LivingEntity entity, Attribute attribute) {
        return entity.m_21051_(attribute).m_22135_();
    }

    static double factor(Entity entity) {
        return entity.getPersistentData().m_128459_("ptd_factor");
    }
}
