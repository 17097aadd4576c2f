package net.vallara.common.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.vallara.common.utils.AcbLog;
import net.vallara.common.utils.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库配置，读取 assets 中的 JSON 配置文件
 */
public class AcbConfig {

    static final String CONFIG_FILE = "acb_config.json";

    private static JSONObject config;

    /**
     * Reads the config file from the assets of the context set in AppContextHolder. A missing or
     * unreadable file gives an empty config.
     */
    static synchronized void load() {
        JSONObject loaded = new JSONObject();
        try (InputStream in = AppContextHolder.getContext().getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            loaded = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            AcbLog.error("AcbConfig", "Can not load " + CONFIG_FILE + ": " + e);
        }
        config = loaded;
    }

    /**
     * 按路径读取字符串，如 getString("libCommons", "Analytics", "FlyerKey")
     *
     * @param path 各级的键
     * @return 配置的值，路径不存在时为 null
     */
    public static synchronized String getString(String... path) {
        if (config == null) {
            load();
        }
        JSONObject node = config;
        for (int i = 0; i < path.length - 1; i++) {
            node = node.optJSONObject(path[i]);
            if (node == null) {
                return null;
            }
        }
        return node.has(path[path.length - 1]) ? node.optString(path[path.length - 1]) : null;
    }
}
