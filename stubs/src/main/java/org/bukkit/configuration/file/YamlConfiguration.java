// Stand-in for the server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** A missing or empty file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if(file.isFile()) {
            try(Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Map<String, Object> map = new Yaml().load(in);
                if(map != null) {
                    config.root = map;
                }
            } catch (IOException e) {
                // A read failure throws here, where Bukkit logs it and returns an empty
                // configuration.
                throw new IllegalArgumentException("Cannot load " + file, e);
            }
        }
        return config;
    }
}
