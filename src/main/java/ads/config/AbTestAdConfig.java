/*
 * Maps config keys to layout ids chosen by the current A/B layout type. A subclass fills both maps
 * in initLayouts, which runs from this constructor before any subclass field initializers.
 * getLayoutId looks up the key, then the current layout type, and falls back to the key's default
 * layout.
 */
package ads.config;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * AB测布局及其他业务相关的配置统一在这里进行
 */
public abstract class AbTestAdConfig implements ConfigNode {

    //key:配置标识
    //value:{key:布局AB类型id；布局id}
    private Map<String, Map<Object, Integer>> abTestLayout = new ArrayMap<>();

    //key：配置标识
    //value:默认布局id
    private Map<String, Integer> defaultAdLayout = new ArrayMap<>();

    /**
     * 当前广告配置key值对应的布局类型
     */
    private Object layoutType;

    /**
     * Subclass fields are still at their default values when initLayouts runs.
     */
    public AbTestAdConfig() {
        initLayouts(abTestLayout, defaultAdLayout);
    }

    /**
     * 获取当前布局类型下对应的广告布局
     * @param configKey 配置标识
     * @return 布局id，未配置该标识时返回0
     */
    public int getLayoutId(String configKey) {
        // An unknown key returns 0 without consulting the defaults.
        Map<Object, Integer> layoutMap = this.abTestLayout.get(configKey);
        if(layoutMap==null){
            return 0;
        }
        // For example, with the map {A:101} and layoutType B, the lookup gives null, so the
        // default is used. If the key has no default either, the result is 0. A stored 0 also
        // falls back.
        Integer layoutId = layoutMap.get(getLayoutType());
        if (layoutId == null || layoutId == 0) {
            return getDefaultLayout(configKey);
        }
        return layoutId;
    }

    private int getDefaultLayout(String configKey) {
        int layoutId = 0;
        Integer defaultLayoutId = defaultAdLayout.get(configKey);
        if (defaultLayoutId != null) {
            layoutId = defaultLayoutId;
        }
        return layoutId;
    }

    protected abstract void initLayouts(Map<String, Map<Object, Integer>> abTestLayout, Map<String, Integer> defaultAdLayout);

    public Object getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(Object layoutType) {
        this.layoutType = layoutType;
    }


    @Override
    public String toString() {
        return "AbsABTestADConfig{" +
                "layoutType=" + layoutType +
                ", abTestLayout=" + abTestLayout +
                ", defaultAdLayout=" + defaultAdLayout +
                '}';
    }
}
