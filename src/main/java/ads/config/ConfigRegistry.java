package ads.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置对象注册表
 *
 * <p>集中维护所有 {@link ConfigNode} 实例，提供按 key 查找和 accept 遍历能力。
 * 单例模式。</p>
 *
 */
public class ConfigRegistry {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ConfigRegistry instance = new ConfigRegistry();

    /**
     * Registering an existing key again replaces the earlier node; visit order is unspecified.
     */
    private Map<String, ConfigNode> configs = new HashMap<>();

    private ConfigRegistry() {
    }

    public static ConfigRegistry getInstance() {
        return instance;
    }

    /**
     * 注册配置节点
     *
     * @param configKey  配置标识
     * @param node       配置节点实例
     */
    public void register(String configKey, ConfigNode node) {
        configs.put(configKey, node);
    }

    /**
     * 获取指定 key 的配置节点
     *
     * @param configKey  配置标识
     * @param <T>         配置节点类型
     * @return 配置节点实例，未注册时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T extends ConfigNode> T get(String configKey) {
        // Unchecked cast: asking for the wrong subtype fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) configs.get(configKey);
    }

    /**
     * 遍历所有注册的配置节点，调用各节点的 accept
     *
     * @param visitor  配置访问者
     */
    public void visit(ConfigVisitor visitor) {
        Collection<ConfigNode> configCollection = configs.values();
        if (configCollection == null) return;

        for (ConfigNode node : configCollection) {
            node.accept(visitor);
        }
    }
}
