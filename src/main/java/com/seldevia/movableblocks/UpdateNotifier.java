package com.seldevia.movableblocks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Logger;

/**
 * The UpdateNotifier of MovableBlocks.
 */
class UpdateNotifier {
    private MovableBlocks plugin;

    /**
     * Holds the whole raw line containing the release tag, not just the version text.
     */
    private String releaseLine;

    /**
     * Creates the UpdateNotifier.
     *
     * @param plugin the main class of MovableBlocks
     */
    UpdateNotifier(MovableBlocks plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts the update check if it is enabled in the configuration.
     */
    void startUpdateCheck() {
        if (plugin.getConfig().getBoolean("update-checker")) {
            Logger log = plugin.getLogger();

            try {
                log.info("Checking for a new version...");

                URL url = new URL("http://updates.example/repo/com/example/movableblocks/maven-metadata.xml");

                BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

                String line;

                while ((line = br.readLine()) != null) {
                    // A later matching line replaces an earlier one, so the last line with a
                    // release tag wins.
                    if (line.contains("<release>")) releaseLine = line;
                }

                br.close();
            } catch (IOException e) {
                // On failure no version is read, and the check ends below.
                log.severe("The UpdateNotifier is not available at the moment!");
            }

            // Strips the tags and every space, so a line "    <release>1.2</release>" leaves
            // "1.2".
            if (releaseLine != null) plugin.latestVersion = releaseLine.replaceAll("<release>", "")
                    .replaceAll("</release>", "")
                    .replaceAll(" ", "");
            // Without a version read there is nothing to compare, nor to tell an op of.
            if (plugin.latestVersion == null) return;

            // Any difference in the strings counts as outdated; the versions are not compared by
            // order.
            if (!plugin.latestVersion.equals(plugin.version)) {
                log.info("This is not the latest version." + " Version " + plugin.latestVersion +
                        " is now available.");
            } else {
                log.info("This is the latest version.");
            }
        }
    }
}
