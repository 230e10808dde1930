package ads.config;

/**
 * 配置节点接口
 *
 * <p>实现此接口的配置类可注册到 ConfigRegistry，并通过 {@link #accept(ConfigVisitor)} 被遍历。</p>
 *
 */
public interface ConfigNode {

    /**
     * 接受配置访问者
     *
     * @param visitor 配置访问者
     */
    void accept(ConfigVisitor visitor);
}
