/*
 * Boots a world with the mod wired in as the mod loader would, then drives the player Steve from
 * standard input, one action per line. start builds the server from saved data kept per level. It
 * creates the mod so it joins the event bus and registers both handler classes. Only then does it
 * post the command-registration and level-load events, so every listener is in place when they
 * fire. main sends each line to the command dispatcher or to one of four built-in actions, then
 * prints the chat Steve received while that line ran.
 */
package example;

import com.Evbefen.ProgressiveTimeDifficulty.DifficultyHandler;
import com.Evbefen.ProgressiveTimeDifficulty.EnvironmentalDamageHandler;
import com.Evbefen.ProgressiveTimeDifficulty.ProgressiveTimeDifficultyMod;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The example server: does for the mod what Forge and a dedicated server do, on the stand-in in
 * stubs/, then plays the player Steve from standard input, a line at a time.
 */
public class ExampleServer {
    /** Starts the world over its saved data (empty for a new world) with the mod loaded, as Forge loads it. */
    public static MinecraftServer start(Map<ResourceKey<Level>, Map<String, CompoundTag>> savedData) {
        // Handing the same map to a later start is how a restart reads back what was saved;
        // JobsTest job2 passes one map to two starts.
        MinecraftServer server = new MinecraftServer(savedData);
        new ProgressiveTimeDifficultyMod();
        MinecraftForge.EVENT_BUS.register(DifficultyHandler.class);
        MinecraftForge.EVENT_BUS.register(EnvironmentalDamageHandler.class);
        // Must follow the mod construction above: the mod's command hook only hears this event
        // once its instance is on the bus, or /progresstd would not exist.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // Posted for every level after the commands exist, so level-load listeners run once per
        // level.
        for (ServerLevel level : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return server;
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = start(new HashMap<>());
        ServerLevel overworld = server.overworld();
        // Steve and his command source both use 2; JobsTest job1 shows a source at 1 is refused
        // the whole command tree.
        ServerPlayer steve = new ServerPlayer(overworld, "Steve", 2);
        overworld.addFreshEntity(steve);
        CommandSourceStack source = new CommandSourceStack(overworld, steve, 2);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            // Chat size before the line runs, so the sublist printed at the end of the loop holds
            // only what this line produced, even if it failed part way.
            int seen = steve.chat.size();
            // Splitting on runs of spaces accepts 'tick   5'; a bare 'tick' has no words[1], and
            // that index error is printed by the catch below.
            String[] words = line.trim().split(" +");
            try {
                if (line.startsWith("/")) {
                    // Only the slash is dropped; the dispatcher trims the rest. Spaces before the
                    // slash make the line fall through to the unknown-input message.
                    server.getCommands().getDispatcher().execute(line.substring(1), source);
                } else if (words[0].equals("tick")) {
                    // Zero or a negative count runs no ticks; a non-number throws
                    // NumberFormatException, caught below.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) server.tickServer();
                } else if (words[0].equals("difficulty")) {
                    // Upper-casing lets 'hard' match HARD; an unknown name makes valueOf throw
                    // IllegalArgumentException.
                    server.setDifficulty(Difficulty.valueOf(words[1].toUpperCase(Locale.ROOT)));
                } else if (words[0].equals("summon")) {
                    Entity entity = entityType(words[1]).create(overworld);
                    // Steve's position with 2 added to the third coordinate, the offset
                    // TestWorld.spawn uses from the origin.
                    entity.setPos(steve.m_20185_(), steve.m_20186_(), steve.m_20189_() + 2);
                    overworld.addFreshEntity(entity);
                } else if (words[0].equals("inspect")) {
                    EntityType<?> type = entityType(words[1]);
                    // Only the first entity of exactly that type is inspected; if there is none,
                    // nothing happens and nothing is printed.
                    for (Entity entity : overworld.m_8583_()) {
                        if (entity.m_6095_() != type) continue;
                        // Overwrites whatever Steve held in the main hand before firing the
                        // interaction.
                        steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
                        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(steve, InteractionHand.MAIN_HAND, entity));
                        break;
                    }
                } else {
                    System.out.println("Unknown input; use /progresstd ..., tick N, difficulty NAME, summon ID or inspect ID");
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                // Bad commands and runtime failures in any branch end here, so one bad line never
                // stops the loop.
                System.out.println("Error: " + e.getMessage());
            }
            steve.chat.subList(seen, steve.chat.size()).forEach(System.out::println);
        }
    }

    private static EntityType<?> entityType(String id) {
        String[] parts = id.split(":");
        // The id needs exactly one colon; 'zombie' alone is rejected, not read under a default
        // namespace.
        EntityType<?> type = parts.length == 2 ? ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1])) : null;
        if (type == null) throw new IllegalArgumentException("Unknown entity " + id);
        return type;
    }
}
