/*
 * Mod entry object: constructing it puts it on the event bus so its hook adds the command tree.
 */
package com.Evbefen.ProgressiveTimeDifficulty;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("progressivetimedifficulty")
public class ProgressiveTimeDifficultyMod {
    /** Whether the developer tools are on; DifficultySavedData keeps it with the level. */
    public static boolean DEV_MODE = false;

    public ProgressiveTimeDifficultyMod() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }
}
