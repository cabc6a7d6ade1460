package com.seldevia.movableblocks;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MiscDisguise;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;

/**
 * Block entities are pigs shown as falling blocks. The map is keyed by entity UUID string.
 */
public class MovableBlocksAPI {
	
	/**
	 * Stored values are new String[]{Block, Time created (dd/mm/yyyy hh:mm:ss), Block data}
	 */
	static ConcurrentHashMap<String, String[]> movableBlockEntities = new ConcurrentHashMap<String, String[]>();
	
	/**
	 * Spawns a MovableBlockEntity entity with specific data at a specific location
	 *
	 *@see {@link #spawnBlockEntity(Location, Material)}
	 *@return UUID of spawned entity
	 */
	public UUID spawnBlockEntity(Location location, Material block, Byte data){
		// The entity is a pig that gets a falling-block disguise further down.
		Entity e = location.getWorld().spawnEntity(location, EntityType.PIG);
		// Replaces the pig's goal selector sets with an empty set.
		ReflectionHandler.overrideBehavior((Pig) e);
		if(e != null){
			// The created time pattern contains exactly one space. onEnable relies on that when it
			// splits the saved value.
			movableBlockEntities.put(e.getUniqueId().toString(), new String[]{block.name(), DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").format(LocalDateTime.now()), data.toString()});
			MovableBlocks.refreshDatafile();
			Pig be = (Pig) e;
			be.setBreed(false);
			be.setSilent(true);
			// Keeps the entity from being removed when no player is near, so it persists like a
			// block.
			be.setRemoveWhenFarAway(false);
			MiscDisguise disguise = new MiscDisguise(DisguiseType.FALLING_BLOCK, block.getId(), data.byteValue());
			disguise.setEntity(be);
			disguise.startDisguise();
			return be.getUniqueId();
		}
		return null;
	}
	
	/**
	 * Spawns a MovableBlockEntity entity at a specific location
	 * <i> See {@link #spawnBlockEntity(Location, Material, Byte)} for a specific data value</i>
	 *@return UUID of spawned entity
	 */
	public UUID spawnBlockEntity(Location location, Material block){
		// Data value 0 is the default block variant.
		return spawnBlockEntity(location, block, (byte) 0);
	}
	
	/**
	 * Removes a MovableBlockEntity Entity
	 * @return True if removed
	 */
	public boolean removeBlockEntity(UUID uuid){
		// isBlockEntity needs the entity to be loaded. If it is not loaded, this returns false and
		// the map entry stays.
		if(isBlockEntity(uuid)){
			movableBlockEntities.remove(uuid.toString());
			MovableBlocks.refreshDatafile();
			Bukkit.getEntity(uuid).remove();
			return true;
			}
		return false;
		}
	
	/**
	 * Removes all MovableBlockEntities Entities from all worlds
	 */
	public void removeAllBlockEntities(){
		// Iterating a ConcurrentHashMap key set while removing from it is allowed. Entries are
		// dropped even when the entity is not loaded.
		for(String uuid : movableBlockEntities.keySet()){
			Entity e = Bukkit.getEntity(UUID.fromString(uuid));
			if(e != null){
				e.remove();
			}
			movableBlockEntities.remove(uuid);
		}
		MovableBlocks.refreshDatafile();
	}
	
	/**
	 * Removes all MovableBlockEntities Entities near a certain player
	 */
	public void removeAllBlockEntities(Player player, int radius){
		// Arguments are half-sizes of the box. Radius 5 searches a 10x10x10 box centered on the
		// player.
		for(Entity e : player.getNearbyEntities(radius, radius, radius)){
			UUID uuid = e.getUniqueId();
			if(isBlockEntity(uuid)){
				movableBlockEntities.remove(uuid.toString());
				e.remove();
			}
		}
		// The data file is rewritten once after the loop.
		MovableBlocks.refreshDatafile();
	}
	
	/**
	 * Removes all MovableBlockEntities Entities from a specific world
	 */
	public void removeAllBlockEntities(World world){
		for(String uuid : movableBlockEntities.keySet()){
			Entity e = Bukkit.getEntity(UUID.fromString(uuid));
			// Only loaded entities can be matched to a world. Entries for unloaded ones are kept.
			if((e != null) && (e.getWorld() == world)){
				e.remove();
				movableBlockEntities.remove(uuid);
			}
		}
		MovableBlocks.refreshDatafile();
	}
		
	/**
	 * Sets MovableBlockEntity location<br>
	 * This method uses Reflection to move entities smoothly across locations
	 * @return True if location set
	 */
	public boolean setLocation(UUID uuid, Location location){
		Entity e = Bukkit.getEntity(uuid);
		if(isBlockEntity(uuid)){
			try {
				// Resolves CraftPig for the running server version and moves the underlying handle
				// directly instead of teleporting.
				Object handle = ReflectionHandler.getClass(ReflectionHandler.ReflectionClassType.OBC, "entity.CraftPig").getMethod("getHandle").invoke(e);
				handle.getClass().getMethod("setLocation", double.class, double.class, double.class, float.class, float.class).invoke(handle, location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
				return true;
			} catch (Exception t) {t.printStackTrace();return false;}
		}else{return false;}	
	}
		
	/**
	 * Returns a {@link MovableBlockEntity} entity's location
	 */
	public Location getLocation(UUID uuid){
		Entity e = Bukkit.getEntity(uuid);
		if(isBlockEntity(uuid)){
			return e.getLocation();
		}
		return null;
	}
	
	/**
	 * Sets a {@link MovableBlockEntity} entity's block type with specific data
	 * @return True if set
	 */
	public boolean setBlockType(UUID uuid, Material block, Byte data){
		Entity e = Bukkit.getEntity(uuid);
		// Only supported materials are accepted. The created time is reset to now.
		if(isBlockEntity(uuid) && isSupportedBlockType(block)){
			movableBlockEntities.put(uuid.toString(), new String[]{block.name(), DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").format(LocalDateTime.now()), data.toString()});
			MovableBlocks.refreshDatafile();
			// A new disguise is built and started on each call.
			MiscDisguise disguise = new MiscDisguise(DisguiseType.FALLING_BLOCK, block.getId(), data.byteValue());
			disguise.setEntity(e);
			return disguise.startDisguise();
			}
		return false;
	}
	
	/**
	 * Sets a {@link MovableBlockEntity} entity's block type
	 * <i> See {@link #setBlockType(UUID, Material, Byte)} for a specific data value</i>
	 * @return True if set
	 */
	public boolean setBlockType(UUID uuid, Material block){
		return setBlockType(uuid, block, (byte) 0);
	}
	
	/**
	 * Returns a {@link MovableBlockEntity} entity's block type
	 */
	public Material getBlockType(UUID uuid){
		// Returns AIR if the UUID is not in the map or its stored name matches no Material.
		String uuidS = uuid.toString();
		Material m = Material.AIR; 
		for(String id : movableBlockEntities.keySet()){
			if(id.equals(uuidS)){
				m = Material.getMaterial(movableBlockEntities.get(id)[0].toUpperCase());
			}
		}	
		if(m == null){
			return Material.AIR;
		}
		return m;
	}
	
	/**
	 * Returns a {@link MovableBlockEntity} entity's block data
	 */
	public byte getBlockTypeData(UUID uuid){
		// Returns 0 when the UUID is not in the map.
		String uuidS = uuid.toString();
		byte m = 0;
		for(String id : movableBlockEntities.keySet()){
			if(id.equals(uuidS)){
				m = Byte.valueOf(movableBlockEntities.get(id)[2]);
			}
		}	
		return m;
	}
	
	/**
	 * Sets a {@link MovableBlockEntity} entity's invulnerability
	 * 
	 * @return True if modified invulnerability
	 */
	public boolean setInvulnerable(UUID uuid, boolean invulnerable){
		Entity e = Bukkit.getEntity(uuid);
		if(isBlockEntity(uuid)){
			e.setInvulnerable(invulnerable);
			return true;
		}
		return false;
	}
	/**
	 * Sees if a {@link MovableBlockEntity} entity can take damage
	 * @return True if the {@link MovableBlockEntity} cannot take damage
	 */
	public boolean isInvulnerable(UUID uuid){
		Entity e = Bukkit.getEntity(uuid);
		if(isBlockEntity(uuid)){
			return e.isInvulnerable();
		}
		return false;
	}
	
	/**
	 * Converts a block to a {@link MovableBlockEntity} entity
	 * @return UUID of {@link MovableBlockEntity} entity created
	 */
	public UUID convertToMovableBlock(Block block){
		Material m = block.getType();
		// Type and data are read before the block is cleared so they can be restored.
		byte md = block.getData();

		if(isSupportedBlockType(m)){
			block.setType(Material.AIR);
			// Centers the entity on the block. A block at 10, 64, -3 spawns at 10.5, 64, -2.5.
			UUID entity = spawnBlockEntity(block.getLocation().add(0.5, 0, 0.5), m, md);
			if(entity != null){
				return entity;
			}else{
				// Puts the original block back if no entity was created.
				block.setType(m);	
				block.setData(md);
			}
		}
		return null;
	}
	
	/**
	 * Converts a {@link MovableBlockEntity} entity to a block
	 * @return Block converted to
	 */
	public Block convertToBlock(UUID uuid){
		// Read before removal, because removal drops both the map entry and the entity.
		Material m = getBlockType(uuid);
		byte md = getBlockTypeData(uuid);	
		Location loc = getLocation(uuid);
		
		if(removeBlockEntity(uuid)){
			// getBlockAt floors the coordinates, so 10.5, 64, -2.5 maps back to the block at 10,
			// 64, -3.
			Block b = loc.getWorld().getBlockAt(loc);
			b.setType(m);
			b.setData(md);
			return b;
		}
		return null;
	}
	
	/**
	 * Sets the displayed name of a {@link MovableBlockEntity} entity
	 * @return True if name set
	 */
	public boolean setCustomName(UUID uuid, String name){
		if(isBlockEntity(uuid)){
			Bukkit.getEntity(uuid).setCustomName(name);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the displayed name of a {@link MovableBlockEntity} entity
	 */
	public String getCustomName(UUID uuid){
		if(isBlockEntity(uuid)){
			return Bukkit.getEntity(uuid).getCustomName();
		}
		return null;
	}
	
	/**
	 * Sets the visibility of a {@link MovableBlockEntity} entity's name tag
	 * @return True if the visibility of the custom name has changed
	 */
	
	public boolean setCustomNameVisible(UUID uuid, boolean visible){
		if(isBlockEntity(uuid)){
			Entity e = Bukkit.getEntity(uuid);
			e.setCustomNameVisible(visible);
			return true;
		}
		return false;
	}
	
	/**
	 * Sees if custom name of a {@link MovableBlockEntity} is visible
	 */
	public boolean isCustomNameVisible(UUID uuid){
		if(isBlockEntity(uuid)){
			return Bukkit.getEntity(uuid).isCustomNameVisible();
		}
		return false;
	}
	
	/**
	 * Sets a saddle on a {@link MovableBlockEntity}
	 * @return True if the saddle on {@link MovableBlockEntity} entity has been set 
	 */
	public boolean setSaddle(UUID uuid, boolean saddle){
		if(isBlockEntity(uuid)){
			((Pig) Bukkit.getEntity(uuid)).setSaddle(saddle);
			return true;
		}
		return false;
	}
	
	/**
	 * Sees if a {@link MovableBlockEntity} entity has a saddle
	 */
	public boolean hasSaddle(UUID uuid){
		if(isBlockEntity(uuid)){
			return ((Pig) Bukkit.getEntity(uuid)).hasSaddle();
		}
		return false;
	}
	
	/**
	 * @return True if the entity is a {@link MovableBlockEntity} entity
	 */
	public boolean isBlockEntity(UUID uuid){
		// True only if the entity is loaded, is a Pig and its UUID is in the map.
		Entity e = Bukkit.getEntity(uuid);
		if(e instanceof Pig){
		String uuidS = uuid.toString();
			for(String id : movableBlockEntities.keySet()){
				if(id.equals(uuidS)){
					return true;
				}
			}
		}
	return false;
	}
	
	/**
	 * Checks if a material is supported by MovableBlocks (basically all blocks can be a {@link MovableBlockEntity} apart from dynamic blocks)
	 * @return True if the material is supported
	 */
	public boolean isSupportedBlockType(Material material){
		for(SupportedBlockTypes s : SupportedBlockTypes.values()){
			// Compares by name, so a Material is supported only if an entry here has its exact
			// constant name.
			if(s.toString().equals(material.toString().toUpperCase())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * All supported materials by MovableBlocks
	 */
	public enum SupportedBlockTypes{
		/**
		 * Entry names must match the server's Material constant names. A name with no matching
		 * Material never matches.
		 */
		STONE, GRASS, DIRT, COBBLESTONE, WOOD, SAPLING, BEDROCK, SAND, GRAVEL,  GOLD_ORE, IRON_ORE, COAL_ORE, LOG, LEAVES, SPONGE, GLASS, LAPIS_ORE, LAPIS_BLOCK, DISPENSER,
		SANDSTONE, NOTE_BLOCK, POWERED_RAIL, DETECTOR_RAIL, PISTON_STICKY_BASE, WEB, LONG_GRASS, DEAD_BUSH, PISTON_BASE, PISTON_EXTENSION, WOOL, YELLOW_FLOWER, RED_ROSE,
		BROWN_MUSHROOM, RED_MUSHROOM, GOLD_BLOCK, IRON_BLOCK, DOUBLE_STEP, STEP, BRICK, TNT, BOOKSHELF, MOSSY_COBBLESTONE, OBSIDIAN, TORCH, FIRE, MOB_SPAWNER,
		WOOD_STAIRS, REDSTONE_WIRE, DIAMOND_ORE, DIAMOND_BLOCK, WORKBENCH, CROPS, SOIL, FURNACE, BURNING_FURNACE, WOODEN_DOOR, LADDER, RAILS, COBBLESTONE_STAIRS,
		LEVER, STONE_PLATE, IRON_DOOR_BLOCK, WOOD_PLATE, REDSTONE_ORE, GLOWING_REDSTONE_ORE, REDSTONE_TORCH_OFF, REDSTONE_TORCH_ON, STONE_BUTTON, SNOW, ICE, SNOW_BLOCK, 
		CACTUS, CLAY, SUGAR_CANE_BLOCK, JUKEBOX, FENCE, PUMPKIN, NETHERRACK, SOUL_SAND, GLOWSTONE, JACK_O_LANTERN, CAKE_BLOCK, DIODE_BLOCK_OFF, DIODE_BLOCK_ON,
		STAINED_GLASS, TRAP_DOOR, MONSTER_EGGS, SMOOTH_BRICK, HUGE_MUSHROOM_1, HUGE_MUSHROOM_2, IRON_FENCE, THIN_GLASS, MELON_BLOCK, VINE, FENCE_GATE, BRICK_STAIRS,
		SMOOTH_STAIRS, MYCEL, WATER_LILY, NETHER_BRICK, NETHER_FENCE, NETHER_BRICK_STAIRS, NETHER_WARTS, ENCHANTMENT_TABLE, BREWING_STAND, CAULDRON, ENDER_STONE, DRAGON_EGG,
		REDSTONE_LAMP_OFF, REDSTONE_LAMP_ON, WOOD_DOUBLE_STEP, WOOD_STEP, COCOA, SANDSTONE_STAIRS, EMERALD_ORE, TRIPWIRE_HOOK, TRIPWIRE, EMERALD_BLOCK,
		SPRUCE_WOOD_STAIRS, BIRCH_WOOD_STAIRS, JUNGLE_WOOD_STAIRS, COMMAND, BEACON, FLOWER_POT, CARROT, POTATO, WOOD_BUTTON, ANVIL, GOLD_PLATE, IRON_PLATE, REDSTONE_COMPARATOR_OFF,
		REDSTONE_COMPARATOR_ON, DAYLIGHT_DETECTOR, REDSTONE_BLOCK, QUARTZ_ORE, HOPPER, QUARTZ_BLOCK, QUARTZ_STAIRS, ACTIVATOR_RAIL, DROPPER, STAINED_CLAY, STAINED_GLASS_PANE,
		LEAVES_2, LOG_2, ACACIA_STAIRS, DARK_OAK_STAIRS, SLIME_BLOCK, IRON_TRAPDOOR, PRISMARINE, SEA_LANTERN, HAY_BLOCK, CARPET, HARD_CLAY, COAL_BLOCK, PACKED_ICE, DOUBLE_PLANT,
		DAYLIGHT_DETECTOR_INVERTED, RED_SANDSTONE, RED_SANDSTONE_STAIRS, DOUBLE_STONE_SLAB2, STONE_SLAB2, SPRUCE_FENCE_GATE, BIRCH_FENCE_GATE, JUNGLE_FENCE_GATE, DARK_OAK_FENCE_GATE,
		ACACIA_FENCE_GATE, SPRUCE_FENCE, BIRCH_FENCE, JUNGLE_FENCE, DARK_OAK_FENCE, ACACIA_FENCE, SPRUCE_DOOR, BIRCH_DOOR, JUNGLE_DOOR, ACACIA_DOOR, DARK_OAK_DOOR, END_ROD, 
		CHORUS_PLANT, CHORUS_FLOWER, PURPUR_BLOCK, PURPUR_PILLAR, PURPUR_STAIRS, PURPUR_DOUBLE_SLAB, PURPUR_SLAB, END_BRICKS, BEETROOT_BLOCK, GRASS_PATH, COMMAND_REPEATING, 
		COMMAND_CHAIN, FROSTED_ICE, MAGMA, NETHER_WART_BLOCK, RED_NETHER_BRICK, BONE_BLOCK, OBSERVER, WHITE_GLAZED_TERRACOTTA, ORANGE_GLAZED_TERRACOTTA, MAGENTA_GLAZED_TERRACOTTA, 
		LIGHT_BLUE_GLAZED_TERRACOTTA, YELLOW_GLAZED_TERRACOTTA, LIME_GLAZED_TERRACOTTA, PINK_GLAZED_TERRACOTTA, GRAY_GLAZED_TERRACOTTA, SILVER_GLAZED_TERRACOTTA, CYAN_GLAZED_TERRACOTTA,
		PURPLE_GLAZED_TERRACOTTA, BLUE_GLAZED_TERRACOTTA, BROWN_GLAZED_TERRACOTTA, GREEN_GLAZED_TERRACOTTA, RED_GLAZED_TERRACOTTA, BLACK_GLAZED_TERRACOTTA, CONCRETE, 
		CONCRETE_POWDER, STRUCTURE_BLOCK;
	}
	
}
