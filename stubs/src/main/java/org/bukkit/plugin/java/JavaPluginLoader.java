// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

/** Loads a plug-in jar through a class loader of its own, as a server does, and enables or disables it. */
public final class JavaPluginLoader {
    public static JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            JavaPlugin.loading = new PluginDescriptionFile(in);
        }
        return (JavaPlugin) loader.loadClass(JavaPlugin.loading.getMain()).getDeclaredConstructor().newInstance();
    }

    public static void setEnabled(JavaPlugin plugin, boolean enabled) {
        if (plugin.enabled == enabled) return;
        plugin.enabled = enabled;
        // An exception from onEnable propagates here, unlike Bukkit, which catches and logs it.
        if (enabled) plugin.onEnable();
        else plugin.onDisable();
    }
}
