/*
 * Registers a command tree rooted at the literal progresstd and implements each branch as a static
 * handler that reads its arguments from the CommandContext. Global branches read or change the
 * saved time offset in DifficultySavedData for the source's ServerLevel. The effective time is the
 * level's game time plus that offset. Per-player branches read or write a long tick count in the
 * target player's persistent data under DifficultyHandler.NBT_KEY_PLAYER_TIME. Every handler that
 * changes a time value or the hardcore flag then calls updateEntities, which reruns
 * DifficultyHandler.updateEntityBuffs over the level's entities; days convert to ticks at 24000
 * per day throughout.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ModCommands {
    /**
     * Builds a single literal root with one requires predicate, so every branch below shares that
     * permission check. The argument names given here ("days", "day", "active", "target", "time")
     * must match the strings the handlers pass to the argument getters, or the lookup fails at run
     * time.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the two set_day arguments have a lower bound of zero. The add_days, remove_days and
        // tick arguments accept any integer or long, so negative values reach their handlers
        // unchanged.
        dispatcher.register(Commands.m_82127_("progresstd")
                .requires(source -> source.m_6761_(2))

                // Las opciones globales se listan primero
                .then(Commands.m_82127_("add_days")
                        .then(Commands.m_82129_("days", IntegerArgumentType.integer())
                                .executes(ModCommands::addDays)
                        )
                )
                .then(Commands.m_82127_("set_day")
                        .then(Commands.m_82129_("day", IntegerArgumentType.integer(0))
                                .executes(ModCommands::setDay)
                        )
                )
                .then(Commands.m_82127_("remove_days")
                        .then(Commands.m_82129_("days", IntegerArgumentType.integer())
                                .executes(ModCommands::removeDays)
                        )
                )
                .then(Commands.m_82127_("hardcore")
                        .then(Commands.m_82129_("active", BoolArgumentType.bool())
                                .executes(ModCommands::setHardcoreMode)
                        )
                )
                .then(Commands.m_82127_("dev_mode")
                        .then(Commands.m_82129_("active", BoolArgumentType.bool())
                                .executes(ModCommands::setDevMode)
                        )
                )

                // OPCIONES POR JUGADOR USANDO UN SELECTOR DE JUGADOR
                .then(Commands.m_82127_("player")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_()) // AQUÍ SE FIJA EL SELECTOR EN EL COMANDO
                                .then(Commands.m_82127_("add_days")
                                        .then(Commands.m_82129_("days", IntegerArgumentType.integer())
                                                .executes(ModCommands::addPlayerDays)
                                        )
                                )
                                .then(Commands.m_82127_("set_day")
                                        .then(Commands.m_82129_("day", IntegerArgumentType.integer(0))
                                                .executes(ModCommands::setPlayerDay)
                                        )
                                )
                                .then(Commands.m_82127_("info")
                                        .executes(ModCommands::showPlayerInfo) // El target se extrae internamente
                                )
                        )
                )

                // Comandos de ticks, sincronización, información y actualización
                .then(Commands.m_82127_("add_ticks")
                        .then(Commands.m_82129_("time", LongArgumentType.longArg())
                                .executes(ModCommands::addTime)
                        )
                )
                .then(Commands.m_82127_("set_ticks")
                        .then(Commands.m_82129_("time", LongArgumentType.longArg())
                                .executes(ModCommands::setTime)
                        )
                )
                .then(Commands.m_82127_("sync")
                        .executes(ModCommands::syncTime)
                )
                .then(Commands.m_82127_("info")
                        .executes(ModCommands::showInfo)
                )
                .then(Commands.m_82127_("update")
                        .executes(ModCommands::updateEntities)
                )
                .then(Commands.m_82127_("force_overcharge")
                        .executes(ModCommands::forceOvercharge)
                )
        );
    }

    /**
     * Stores the flag in the level's saved data and reports it, without refreshing any entity.
     * forceOvercharge and showInfo read the static field ProgressiveTimeDifficultyMod.DEV_MODE
     * instead of this saved value.
     */
    private static int setDevMode(CommandContext<CommandSourceStack> context) {
        boolean active = BoolArgumentType.getBool(context, "active");
        ServerLevel level = context.getSource().m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);
        data.setDevMode(active);

        // The leading section-sign sequences are chat formatting codes embedded in the message
        // text; like the other handlers, this one returns 1 as its success result.
        String status = active ? "§aENABLED" : "§cDISABLED";
        context.getSource().m_288197_(() -> Component.m_237113_("§6[PTD] Developer Mode: " + status), true);
        return 1;
    }

    /**
     * Saves the flag first and only then calls updateEntities, so the refresh runs after the new
     * mode is stored. As a result, the source receives the updated-count message before the
     * hardcore status line.
     */
    private static int setHardcoreMode(CommandContext<CommandSourceStack> context) {
        boolean active = BoolArgumentType.getBool(context, "active");
        ServerLevel level = context.getSource().m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);
        data.setHardcoreMode(active);
        // Forzar actualización de todas las entidades
        updateEntities(context);
        // The per-day percentage in this label is fixed text and is not computed from any value.
        String status = active ? "§cENABLED (1.5% per day)" : "§aDISABLED (Dynamic World Difficulty)";
        context.getSource().m_288197_(() -> Component.m_237113_("§6[PTD] Hardcore Mode: " + status), true);
        return 1;
    }

    /**
     * Sets a boolean under NBT_KEY_FORCE_OVERCHARGE in the persistent data of one living entity in
     * front of the calling player, then reruns updateEntityBuffs for that entity alone. It returns
     * 0 when DEV_MODE is off, when the source is not a player, or when no entity is found.
     */
    private static int forceOvercharge(CommandContext<CommandSourceStack> context) {
        if (!ProgressiveTimeDifficultyMod.DEV_MODE) {
            context.getSource().m_81352_(Component.m_237113_("Dev Mode is disabled. Use '/progresstd dev_mode true' to enable."));
            return 0;
        }

        // Search for a living entity within a box in front of the player
        Entity sourceEntity = context.getSource().m_81373_();
        if (sourceEntity instanceof ServerPlayer player) {
            Vec3 viewVec = player.m_20252_(1.0F);
            Vec3 eyePos = player.m_20299_(1.0F);
            // The end point is the eye position plus five times each component of the view vector.
            // For view (0, 0, 1) at eye (10, 65, 20) it is (10, 65, 25), and the AABB spans those
            // two corners before the m_82400_(1.0D) call.
            Vec3 targetVec = eyePos.m_82520_(viewVec.f_82479_ * 5, viewVec.f_82480_ * 5, viewVec.f_82481_ * 5);
            AABB box = new AABB(eyePos, targetVec).m_82400_(1.0D);

            // The predicate drops the caller, whose own box contains the eye position and so would
            // always overlap the search box.
            List<LivingEntity> entities = player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player);
            
            if (entities.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("No entity found in front of you."));
                return 0;
            }

            // Takes the first element of the returned list. Nothing here sorts by distance, so
            // when there are several candidates the pick depends on the list order.
            LivingEntity target = entities.get(0);
            // The flag is written before updateEntityBuffs, so that call runs with it already
            // present in the entity's persistent data.
            target.getPersistentData().m_128379_(DifficultyHandler.NBT_KEY_FORCE_OVERCHARGE, true);
            DifficultyHandler.updateEntityBuffs(target);
            context.getSource().m_288197_(() -> Component.m_237113_("§c[PTD] Forced OVERCHARGE on " + target.m_7755_().getString()), true);
            return 1;
        } else {
             context.getSource().m_81352_(Component.m_237113_("Only players can use this command."));
             return 0;
        }
    }

    /**
     * Reads and writes the personal tick count under the same key, adding to the existing value.
     * updateEntities then refreshes the command source's level, which need not be the level the
     * target is in.
     */
    private static int addPlayerDays(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        int days = IntegerArgumentType.getInteger(context, "days");
        // The L suffix makes the multiplication long, so large day counts do not overflow int. For
        // example, -2 days gives -48000 ticks, and nothing here stops the stored value from going
        // below zero.
        long ticksToAdd = days * 24000L;

        long current = target.getPersistentData().m_128454_(DifficultyHandler.NBT_KEY_PLAYER_TIME);
        target.getPersistentData().m_128356_(DifficultyHandler.NBT_KEY_PLAYER_TIME, current + ticksToAdd);

        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("§a[PTD] Added " + days + " days to player " + target.m_7755_().getString()), true);
        return 1;
    }

    /**
     * Overwrites the personal tick count outright, ignoring the previous value; with the zero
     * bound on "day", this path never stores a negative value.
     */
    private static int setPlayerDay(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        int day = IntegerArgumentType.getInteger(context, "day");
        // For example, day 7 becomes 7 * 24000 = 168000 ticks.
        long ticks = day * 24000L;

        target.getPersistentData().m_128356_(DifficultyHandler.NBT_KEY_PLAYER_TIME, ticks);

        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("§a[PTD] Set player " + target.m_7755_().getString() + " time to Day " + day), true);
        return 1;
    }

    /**
     * Read-only: it writes nothing, runs no refresh, and passes false as the feedback flag, unlike
     * the handlers that change state.
     */
    private static int showPlayerInfo(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        long playerTime = target.getPersistentData().m_128454_(DifficultyHandler.NBT_KEY_PLAYER_TIME);
        // Integer division truncates, so 50000 ticks shows as day 2, with the remaining 2000 ticks
        // dropped.
        long playerDays = playerTime / 24000L;

        context.getSource().m_288197_(() -> Component.m_237113_(String.format(
                "§6[PTD] Player Info (%s):\n§7- Personal Time: %d ticks\n§e- Personal Days: %d",
                target.m_7755_().getString(),
                playerTime,
                playerDays
        )), false);
        return 1;
    }

    // --- COMANDOS GLOBALES ---

    private static int addDays(CommandContext<CommandSourceStack> context) {
        // The argument has no bound, so a negative day count passes a negative tick amount to
        // addTime.
        int days = IntegerArgumentType.getInteger(context, "days");
        long ticksToAdd = days * 24000L;
        ServerLevel level = context.getSource().m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);
        data.addTime(ticksToAdd);
        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("§a[PTD] Added " + days + " days (" + ticksToAdd + " ticks) to GLOBAL difficulty."), true);
        return 1;
    }

    private static int setDay(CommandContext<CommandSourceStack> context) {
        int targetDay = IntegerArgumentType.getInteger(context, "day");
        // Picks an offset so that world time plus offset equals the target at the moment the
        // command runs. For example, day 5 is 120000 ticks; with world time 130000, the stored
        // offset becomes -10000, and the effective time then moves on as world time grows.
        long targetTicks = targetDay * 24000L;
        ServerLevel level = context.getSource().m_81372_();
        long currentWorldTime = level.m_46467_();
        long requiredOffset = targetTicks - currentWorldTime;

        DifficultySavedData data = DifficultySavedData.get(level);
        data.setAdditionalTime(requiredOffset);

        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("§a[PTD] Global difficulty forced to Day " + targetDay + "."), true);
        return 1;
    }

    private static int removeDays(CommandContext<CommandSourceStack> context) {
        int days = IntegerArgumentType.getInteger(context, "days");
        // Restamos el offset
        long ticksToRemove = days * 24000L;
        ServerLevel level = context.getSource().m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);

        // Obtenemos el offset actual y le restamos los ticks de los días solicitados
        // Nota: Esto asume que el offset actual es lo que suma a worldTime.
        // Si queremos restar "Días del Mundo", debemos restar al OFFSET actual.
        long currentOffset = data.getAdditionalTime();
        // Subtracts from the stored offset rather than from the effective time. Removing 2 days
        // from offset 10000 gives 10000 - 48000 = -38000, and a negative days argument raises the
        // offset instead.
        data.setAdditionalTime(currentOffset - ticksToRemove);

        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("§c[PTD] Removed " + days + " days from GLOBAL difficulty."), true);
        return 1;
    }

    private static int addTime(CommandContext<CommandSourceStack> context) {
        // The raw tick count goes straight to addTime with no day conversion, and negative values
        // are accepted.
        long time = LongArgumentType.getLong(context, "time");
        ServerLevel level = context.getSource().m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);
        data.addTime(time);
        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("Added " + time + " ticks."), true);
        return 1;
    }

    private static int setTime(CommandContext<CommandSourceStack> context) {
        long time = LongArgumentType.getLong(context, "time");
        ServerLevel level = context.getSource().m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);
        // Unlike set_day, this sets the offset itself rather than the effective time. For example,
        // set_ticks 24000 makes the effective time equal world time plus 24000.
        data.setAdditionalTime(time);
        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("Set offset to " + time + " ticks."), true);
        return 1;
    }

    private static int syncTime(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);
        // A zero offset makes the effective time equal to the level's game time.
        data.setAdditionalTime(0);
        updateEntities(context);
        context.getSource().m_288197_(() -> Component.m_237113_("Difficulty synchronized with World Time (Offset = 0)."), true);
        return 1;
    }

    private static int showInfo(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().m_81372_();
        long gameTime = level.m_46467_();
        DifficultySavedData data = DifficultySavedData.get(level);
        long additionalTime = data.getAdditionalTime();
        // The sum is negative whenever a negative offset outweighs world time, and that raw value
        // is both passed to calculateDifficultyFactor and printed.
        long totalEffectiveTime = gameTime + additionalTime;

        double factor = DifficultyHandler.calculateDifficultyFactor(level, totalEffectiveTime);
        // Only the day count is clamped at zero, so an effective time of -5000 ticks shows as Day
        // 0.
        long effectiveDays = Math.max(0, totalEffectiveTime) / 24000L;

        // Dynamic mode appends a value read through the level's m_46791_() result; hardcore mode
        // shows no such value.
        String mode = data.isHardcoreMode() ? "§cHARDCORE" : "§aDYNAMIC (" + level.m_46791_().m_19036_() + ")";
        String dev = ProgressiveTimeDifficultyMod.DEV_MODE ? "§e[DEV ON]" : "";

        // The factor is multiplied by 100 and printed with two decimals and a literal percent
        // sign, so 0.375 appears as 37.50%.
        context.getSource().m_288197_(() -> Component.m_237113_(String.format(
                "§6[PTD] Global Status %s:\n§7- Mode: %s\n§7- World Time: %d\n§7- Global Offset: %d\n§e- Effective Global Time: %d (Day %d)\n§c- Base Difficulty Factor: %.2f%%",
                dev, mode, gameTime, additionalTime, totalEffectiveTime, effectiveDays, factor * 100
        )), false);
        return 1;
    }

    /**
     * Counts the entities for which updateEntityBuffs returns true and reports that count. The
     * handlers that call this ignore its result, and when it runs as the update subcommand it
     * returns 1 even if no entity changed.
     */
    private static int updateEntities(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().m_81372_();
        int count = 0;
        // Every entity the level's m_8583_() yields is passed in, whatever its type; any filtering
        // is left to updateEntityBuffs.
        for (Entity entity : level.m_8583_()) {
            if (DifficultyHandler.updateEntityBuffs(entity)) {
                count++;
            }
        }
        // The count is copied into finalCount because the feedback lambda may only capture
        // effectively final locals.
        int finalCount = count;
        context.getSource().m_288197_(() -> Component.m_237113_("§e[PTD] Updated buffs for " + finalCount + " entities."), true);
        return 1;
    }
}
