package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's EntityArgument for one player: a player's name, or @s for the source. */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s") && source.m_81373_() instanceof ServerPlayer self) return self;
        for (ServerPlayer player : source.m_81372_().m_7654_().m_6846_().m_11314_()) {
            // Exact, case-sensitive match on the shown name here; Minecraft ignores case.
            if (player.m_7755_().getString().equals(selector)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(String word) { return word; }
}
