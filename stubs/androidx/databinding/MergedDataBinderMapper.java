// Stand-in for androidx.databinding.MergedDataBinderMapper (data binding runtime): asks each module's mapper in turn.
package androidx.databinding;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The mapper DataBindingUtil asks. It finds the application's generated mapper,
 * {@code <package>.DataBinderMapperImpl}, from the package of the first view it is given, and adds
 * it with the mappers it depends on.
 */
public class MergedDataBinderMapper extends DataBinderMapper {
    private final Set<Class<? extends DataBinderMapper>> existingMappers = new HashSet<>();
    private final List<DataBinderMapper> mappers = new ArrayList<>();
    private final Set<String> loadedPackages = new HashSet<>();

    public void addMapper(DataBinderMapper mapper) {
        if (existingMappers.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    private synchronized void loadAppMapper(Context context) {
        String pkg = context.getPackageName();
        if (pkg == null || !loadedPackages.add(pkg)) {
            return;
        }
        try {
            Class<?> c = Class.forName(pkg + ".DataBinderMapperImpl");
            addMapper((DataBinderMapper) c.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // the application binds no layouts
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        loadAppMapper(view.getContext());
        for (DataBinderMapper mapper : new ArrayList<>(mappers)) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views.length > 0) {
            loadAppMapper(views[0].getContext());
        }
        for (DataBinderMapper mapper : new ArrayList<>(mappers)) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
