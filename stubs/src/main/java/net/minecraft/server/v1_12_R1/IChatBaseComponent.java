// Stand-in for the Minecraft server internals (v1_12_R1) that MovableBlocks reaches by reflection.
package net.minecraft.server.v1_12_R1;

/** A chat message in its JSON form, as a client gets it (text, click and hover actions). */
public class IChatBaseComponent {
    private final String json;

    private IChatBaseComponent(String json) { this.json = json; }

    @Override public String toString() { return json; }

    public static class ChatSerializer {
        public static IChatBaseComponent a(String json) { return new IChatBaseComponent(json); }
    }
}
