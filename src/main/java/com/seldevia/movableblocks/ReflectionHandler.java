/*
 * Reaches CraftBukkit and server internals for the running server build by reflection. The build
 * tag is read once from the server's package name, and getClass joins it with a package prefix to
 * load a class. overrideBehavior uses those classes to empty a pig's pathfinder goal collections.
 * SupportedVersionChecker accepts only two tags.
 */
package com.seldevia.movableblocks;

import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;

import org.bukkit.Bukkit;
import org.bukkit.entity.Pig;

class ReflectionHandler {
	// Server version taken from the CraftBukkit package name
	private static final String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];

	static void overrideBehavior(Pig pig) {
		try {
			// One empty set is assigned to both fields, so they share a single instance.
			LinkedHashSet<?> set = Sets.newLinkedHashSet();
			
			Class<?> craftPigClass = getClass(ReflectionClassType.OBC, "entity.CraftPig");
			Class<?> pathfinderGoalSelectorClass = getClass(ReflectionClassType.NMS, "PathfinderGoalSelector");

			// getClass returns null when a class is missing, and the pig is then left unchanged.
			if (craftPigClass != null && pathfinderGoalSelectorClass != null) {
				Object handle = craftPigClass.getMethod("getHandle").invoke(pig);

				Object goal = handle.getClass().getField("goalSelector").get(handle);
				//using PathfinderGoalSelector obfuscated field names
				Field bField = pathfinderGoalSelectorClass.getDeclaredField("b");
				bField.setAccessible(true);
				bField.set(goal, set);

				Field cField = pathfinderGoalSelectorClass.getDeclaredField("c");
				cField.setAccessible(true);
				cField.set(goal, set);	
			}
			//If not supported do nothing
		} catch (Exception e) {e.printStackTrace();}
	}
	
	static Class<?> getClass(ReflectionClassType craftType, String name){	
		try {			
			// Example: OBC with entity.CraftPig gives
			// org.bukkit.craftbukkit.v1_12_R1.entity.CraftPig.
			return Class.forName(craftType.toString() + version + "." + name);
		} catch (ClassNotFoundException e) {e.printStackTrace();return null;}
	}

	enum ReflectionClassType {
		NMS("net.minecraft.server."), OBC("org.bukkit.craftbukkit.");
		
		private final String text;
		
		ReflectionClassType(String text) {
			this.text = text;
		}

		@Override public String toString() {
			return text;
		}
	}
	
	static boolean SupportedVersionChecker(){
		switch(version){
		case "v1_12_R1":
		case "v1_11_R1":
			Bukkit.getConsoleSender().sendMessage("[MovableBlocks] Server version " + version + " recognized");
			return true;
		default:
			Bukkit.getConsoleSender().sendMessage("[MovableBlocks]  Server version " + version + " is not supported. This plugin will now disable itself");
			return false;
		}
	}
}
