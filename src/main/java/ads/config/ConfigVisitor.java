package ads.config;

/**
 * 配置节点访问者
 *
 * <p>ConfigNode 的 accept 方法通过 Visitor 读取配置值。</p>
 *
 */
public interface ConfigVisitor {

    /**
     * 获取字符串配置值
     *
     * @param configKey 配置 key
     * @return 对应的字符串值
     */
    String getString(String configKey);

    /**
     * 获取整型配置值
     *
     * @param configKey 配置 key
     * @return 对应的整型值
     */
    int getInt(String configKey);
}
