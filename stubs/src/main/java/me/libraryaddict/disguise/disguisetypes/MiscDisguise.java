// Stand-in for LibsDisguises: only what MovableBlocks calls. It records which entity shows which block, so that
// the stand-in server can show it.
package me.libraryaddict.disguise.disguisetypes;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Entity;

public class MiscDisguise {
    /** The disguise each entity shows; emptied when LibsDisguises is reloaded. */
    public static final Map<Entity, MiscDisguise> SHOWN = new HashMap<>();

    private final DisguiseType type;
    private final int id;
    private final int data;
    private Entity entity;

    public MiscDisguise(DisguiseType type, int id, int data) {
        this.type = type;
        this.id = id;
        this.data = data;
    }

    public MiscDisguise setEntity(Entity entity) {
        this.entity = entity;
        return this;
    }

    /** @return true when it started; without an entity it throws */
    public boolean startDisguise() {
        if (entity == null) throw new IllegalStateException("No entity is assigned to this disguise");
        SHOWN.put(entity, this);
        return true;
    }

    @Override public String toString() { return type + " " + Material.getMaterial(id) + ":" + data; }
}
