/*
 * Keeps block-disguised pigs alive across server restarts and loads the plugin's settings. On
 * enable it reads data.yml and puts each stored entry into the shared API map. For each entry it
 * also clears the pig's goals and re-applies its falling-block disguise. Only on a supported
 * server version does it then register commands, fill in config defaults, read the settings and
 * start the listener and update check. The static file, dataconfig and mbfilepath fields are
 * shared by onDisable and refreshDatafile. Both rewrite data.yml in full from the API map, in the
 * same four-part format that onEnable parses.
 */
package com.seldevia.movableblocks;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MiscDisguise;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class MovableBlocks extends JavaPlugin{
	
	/**
	 * Fetched when the plugin object is built, so the same FileConfiguration instance is read
	 * before and after the defaults are added.
	 */
	FileConfiguration config = getConfig();
	
	ConcurrentHashMap<Player, String[]> pendingActions = new ConcurrentHashMap<Player, String[]>();   
	
	//Settings taken from config
	boolean saddle = true;
	boolean saddleperm = false;
	boolean nametag = true;
	boolean nametagperm = false;
	boolean updatechecker = true;
 		
	//Config for MovableBlockEntities 
	private static FileConfiguration dataconfig;
	private static File file;
	private static String mbfilepath = "plugins/MovableBlocks";
	
	String version;
	String latestVersion;
	
    @Override
    	public void onEnable() {
    	
    	// The configured path is read first, so data.yml is loaded from where the last disable wrote it.
    	mbfilepath = config.getString("data file path (Default: plugins/MovableBlocks)", mbfilepath);
    	createConfig();
		dataconfig = YamlConfiguration.loadConfiguration(file);
		// Keys are entity UUID strings, as written by onDisable and refreshDatafile.
		for(String s : dataconfig.getKeys(false)){
			Entity e = Bukkit.getEntity(UUID.fromString(s));
			if(e instanceof Pig){
				ReflectionHandler.overrideBehavior((Pig) e);
			}
			// A stored value reads like "[STONE, D, T, 3]". Dropping the brackets and commas and
			// splitting on spaces gives STONE, D, T, 3, and D and T are rejoined as the created
			// stamp, giving {STONE, "D T", 3}.
			String[] parts = dataconfig.get(s).toString().replaceAll("\\[", "").replaceAll("]","").replaceAll(",", "").split(" ");
			MovableBlocksAPI.movableBlockEntities.put(s, new String[]{parts[0], (parts[1] + " " + parts[2]), parts[3]});
			MiscDisguise disguise = new MiscDisguise(DisguiseType.FALLING_BLOCK, Material.getMaterial(parts[0].toUpperCase()).getId(), Byte.valueOf(parts[3]));
			// An entity that is not loaded now is not found; its entry is kept, undisguised.
			if(e != null){
				disguise.setEntity(e);
				disguise.startDisguise();
			}
		} 
		
		// Entries and disguises above are restored even when this check fails; only the commands,
		// settings, listener and update check depend on it.
		if(ReflectionHandler.SupportedVersionChecker()){
		
			getCommand("movableblocks").setExecutor(new CommandExecutor(this));
			getCommand("movableblocks").setTabCompleter(new TabCompletor());
			getCommand("mbprivatecmd").setExecutor(new CommandExecutor(this));
			
			config.addDefault("update-checker", Boolean.valueOf(true));
			config.addDefault("Permission needed to execute command, /movableblocks <Location> <BlockName> {Data} {Invulnerable} {WorldName}", Boolean.valueOf(false));
			config.addDefault("Permission needed to execute command, /movableblocks set block <BlockName> {Data}", Boolean.valueOf(false));
			config.addDefault("Permission needed to execute commands, /movableblocks convertToMovableBlock & /movableblocks convertToBlock", Boolean.valueOf(false));
			config.addDefault("Permission needed to execute commands, /movableblocks remove & /movableblocks removeAll {Radius}", Boolean.valueOf(false));
			config.addDefault("Permission needed to execute commands, /movableblocks set invulnerable <true/false>", Boolean.valueOf(false));
			config.addDefault("Are players allowed to put a saddle on a MovableBlockEntity?", Boolean.valueOf(true));
			config.addDefault("Permission needed for players in survival to put a saddle on a MovableBlockEntity?", Boolean.valueOf(false));
			config.addDefault("Are players allowed to put a name tag on a MovableBlockEntity?", Boolean.valueOf(true));
			config.addDefault("Permission needed for players to put a name tag on a MovableBlockEntity?", Boolean.valueOf(false));
			config.addDefault("data file path (Default: plugins/MovableBlocks)", mbfilepath);
			// Only keys missing from config.yml are written on save, so values an admin changed
			// are kept.
			config.options().copyDefaults(true);
			saveConfig();
			
			//Get settings/filepath from config
			mbfilepath = config.getString("data file path (Default: plugins/MovableBlocks)");
			saddle = config.getBoolean("Are players allowed to put a saddle on a MovableBlockEntity?");
			saddleperm = config.getBoolean("Permission needed for players in survival to put a saddle on a MovableBlockEntity?");
			nametag = config.getBoolean("Are players allowed to put a name tag on a MovableBlockEntity?");
			nametagperm = config.getBoolean("Permission needed for players to put a name tag on a MovableBlockEntity?");
			updatechecker = config.getBoolean("update-checker");
			
			new EventListener(this);
			version = getDescription().getVersion();
			getLogger().info("Movable Blocks has been enabled");
			
			//Update Checker
			UpdateNotifier updateNotifier = new UpdateNotifier(this);
			updateNotifier.startUpdateCheck();
					
		}else{Bukkit.getPluginManager().disablePlugin(this);}
    	}
    
	@Override
		public void onDisable() {
		// Deleting first means data.yml ends up holding exactly the entries left in the map, so
		// removed entities are dropped from it.
		file.delete();
		createConfig();
		dataconfig = YamlConfiguration.loadConfiguration(file);
		for(String s : MovableBlocksAPI.movableBlockEntities.keySet()){
			String[] entry = MovableBlocksAPI.movableBlockEntities.get(s);
			String[] created = entry[1].split(" ");
			// Same four-part layout that onEnable splits apart: block, date, time, data.
			dataconfig.set(s, "[" + entry[0] + ", " + created[0] + ", " + created[1] + ", " + entry[2] + "]");
			try {
				dataconfig.save(file);				
			} catch (IOException e) {e.printStackTrace();}
		}

		getLogger().info("Movable Blocks has been disabled");
		}
	
	/**
	 * Creates the folder and an empty data.yml under mbfilepath if they are absent, and points the
	 * shared file field at that file; errors are only printed.
	 */
	private synchronized static void createConfig(){
		try{
			File folder = new File(mbfilepath);
			if(!folder.exists()){folder.mkdirs();}
			file = new File(folder, "data.yml");
			if (!file.exists()) {file.createNewFile();}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Called by the API after it changes the map, so the file follows the map without waiting for
	 * disable. It is synchronized on the class together with createConfig, so two rebuilds do not
	 * interleave.
	 */
	synchronized static void refreshDatafile(){
		file.delete();
		createConfig();
		dataconfig = YamlConfiguration.loadConfiguration(file);
		for(String s : MovableBlocksAPI.movableBlockEntities.keySet()){
			String[] entry = MovableBlocksAPI.movableBlockEntities.get(s);
			String[] created = entry[1].split(" ");
			dataconfig.set(s, "[" + entry[0] + ", " + created[0] + ", " + created[1] + ", " + entry[2] + "]");
		}
		try {dataconfig.save(file);} catch (IOException e) {e.printStackTrace();}
	}
}
