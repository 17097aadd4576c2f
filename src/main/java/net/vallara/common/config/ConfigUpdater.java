/*
 * Refreshes the config by running AcbConfig.load again to reread the assets file.
 */
package net.vallara.common.config;

/**
 * 配置更新
 */
public class ConfigUpdater {

    /**
     * 重新加载配置文件
     */
    public static void refresh() {
        AcbConfig.load();
    }
}
