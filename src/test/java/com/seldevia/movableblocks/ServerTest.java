package com.seldevia.movableblocks;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.After;
import org.junit.Before;

/** Starts the stand-in server in this JVM with the packaged plug-in in plugins/, as an admin does, and types lines into it. */
public abstract class ServerTest {
    static final File CONFIG = new File("plugins/MovableBlocks/config.yml");
    static final Path DATA = Paths.get("plugins/MovableBlocks/data.yml");
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    CraftServer server;

    @Before
    public void start() throws Exception {
        // Deepest paths come first, so each directory is already empty when it is deleted.
        if (Files.exists(Paths.get("plugins"))) {
            try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(Paths.get("plugins"));
        // The jar path comes from the plugin.jar system property. The copy fails if the target
        // already exists.
        Files.copy(Paths.get(System.getProperty("plugin.jar")), Paths.get("plugins/MovableBlocks.jar"));
        restart();
    }

    /** A new start: in a new JVM the plug-in's static fields start as they are declared. */
    void restart() throws ReflectiveOperationException {
        // Without these resets, the entities and data path from the last start would stay.
        MovableBlocksAPI.movableBlockEntities.clear();
        Field path = MovableBlocks.class.getDeclaredField("mbfilepath");
        path.setAccessible(true);
        path.set(null, "plugins/MovableBlocks");
        // Building the server enables the plug-ins in plugins/, and all output goes to out.
        server = new CraftServer(new PrintStream(out, true));
    }

    @After
    public void stop() {
        server.run("stop");
    }

    /** Runs host lines and returns what they printed. */
    String run(String... lines) {
        // Only this call's output is kept, so anything printed earlier is lost.
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString();
    }

    /** The uuids of the block entities, in the order that the server lists them. */
    List<String> uuids() {
        List<String> uuids = new ArrayList<>();
        // Block entities are listed as CraftPig lines that start with their 36-character uuid.
        for (String line : run("entities").split("\n")) if (line.contains(" CraftPig ")) uuids.add(line.substring(0, 36));
        return uuids;
    }

    static void assertFinds(String text, String regex) {
        // This uses find, so the pattern may match any part of the text.
        assertTrue("no " + regex + " in:\n" + text, Pattern.compile(regex).matcher(text).find());
    }

    static String data() throws IOException {
        return new String(Files.readAllBytes(DATA));
    }

    /** Changes a setting in config.yml, then reloads the plug-ins to read it. */
    void setting(String key, Object value) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
        config.set(key, value);
        config.save(CONFIG);
        run("reload");
    }
}
