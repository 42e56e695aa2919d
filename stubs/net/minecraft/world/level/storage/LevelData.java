package net.minecraft.world.level.storage;

/** Stand-in for Minecraft's LevelData: the game time. */
public class LevelData {
    private long gameTime;

    public long m_6793_() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
}
