/*
 * Reads the cached and bundled config texts, picks one, and parses it with Gson into an
 * AdConfigFile. Its adConfig rebuilds the placements through PlacementManager.init. refresh drives
 * this whole path and must run before the getters return any value, because they read only
 * uxConfig. Every failure is printed and swallowed, so a refresh that finds nothing usable leaves
 * the earlier state in place.
 */
package ads.config2;

import android.text.TextUtils;

import ads.mediation.bidding.core.AdManager;
import ads.config.ConfigVisitor;

import com.future.library.ads.entity.AdConfigEntity;
import com.future.library.ads.entity.AdConfigFile;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses between the config cached in app file storage (localConfig) and the bundled asset
 * (assetConfig). The winner feeds PlacementManager, and its uxConfig is kept as JSON for the
 * typed getters.
 */
public class ConfigController implements ConfigVisitor {
    private final String tag = "ConfigController";
    private static ConfigController instance;
    /**
     * Both raw texts stay null until their loader succeeds, and each loader returns at once when
     * its field is non-null, so a file is read at most once per instance. refresh sets localConfig
     * to "" to drop a cached copy; that value blocks a reload and also counts as empty.
     */
    private String assetConfig;
    private String localConfig;
    /**
     * JSON of adConfig.uxConfig from the last refresh that parsed; it is null until then, so the
     * getters return their defaults.
     */
    private String uxConfig;
    public ConfigController()
    {

    }

    // Returns -1 when the second config should be preferred, 1 otherwise, 0 on parse error.
    private int compareVersions(String localConfigStr, String assetConfigStr)
    {
        try {
            JSONObject localConfig = new JSONObject(localConfigStr);
            int localConfigVersion = localConfig.optInt("version", 0);
            String localAppVersionNeeded = localConfig.optString("appVersionNeeded", "");
            JSONObject assetConfig = new JSONObject(assetConfigStr);
            int assetConfigVersion = assetConfig.optInt("version", 0);
            String assetAppVersionNeeded = assetConfig.optString("appVersionNeeded", "");
            // If local lacks appVersionNeeded but the asset has it, the asset wins whatever the
            // versions. Otherwise the higher version wins and ties keep local. For example, local
            // 3 vs asset 5 gives -1, and 5 vs 5 gives 1. A missing version counts as 0.
            if (TextUtils.isEmpty(localAppVersionNeeded)) {
                if (!TextUtils.isEmpty(assetAppVersionNeeded)) {
                    return -1;
                }
                return (localConfigVersion < assetConfigVersion) ? -1 : 1;
            } else {
                // When local names appVersionNeeded, the asset's value is never looked at and only
                // the two versions decide.
                return (localConfigVersion < assetConfigVersion) ? -1 : 1;
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public static ConfigController getInstance()
    {
        if(instance == null) {
            synchronized (ConfigController.class) {
                if (instance == null) {
                    instance = new ConfigController();
                }
            }
        }
        return instance;
    }

    private void loadAssetConfig()
    {
        if(assetConfig != null)
        {
            return;
        }
        try {
            // Needs AdManager to hold both a context and an adFactory; if either is missing, the
            // exception is caught below.
            String configFileName = AdManager.getInstance().adFactory.getConfigFileName();
            InputStream is = AdManager.getContext().getAssets().open(configFileName);

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            assetConfig = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the field stays null, so the next call tries the asset again.
            assetConfig = null;
        }
    }

    private void loadLocalConfig()
    {
        if(localConfig != null)
        {
            return;
        }
        File localConfigFile = AdManager.getContext().getFileStreamPath(AdManager.getInstance().adFactory.getConfigFileName());
        // With no cached file, localConfig stays null, so refresh falls back to the asset and a
        // later refresh checks for the file again.
        if(localConfigFile == null || localConfigFile.exists() == false)
        {
            return;
        }
        try (FileInputStream fin = AdManager.getContext().openFileInput(AdManager.getInstance().adFactory.getConfigFileName());
             InputStreamReader input = new InputStreamReader(fin);
             BufferedReader buffReader = new BufferedReader(input)) {
            String line = buffReader.readLine();

            StringBuilder result = new StringBuilder();
            // Lines are joined without their breaks. JSON treats breaks between tokens as
            // whitespace, so the parsed result is the same.
            while (line != null) {
                result.append(line);
                line = buffReader.readLine();
            }
            localConfig = result.toString();
        } catch (IOException ie) {
            // A read error leaves localConfig null, because it is assigned only after the whole
            // file has been read.
            ie.printStackTrace();
        }
    }

    @Override
    public int getInt(String name) {
        // Reparses uxConfig on every call. An absent key and a value that cannot be read as an int
        // both give 0, the same as a real 0.
        if(uxConfig != null) {
            try {
                JSONObject uxObject = new JSONObject(uxConfig);
                if(uxObject.has(name)) {
                    return uxObject.getInt(name);
                }
            }catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public String getString(String name) {
        // Returns null both before any refresh and when the key is absent.
        if(uxConfig != null) {
            try {
                JSONObject uxObject = new JSONObject(uxConfig);
                if(uxObject.has(name)) {
                    return uxObject.getString(name);
                }
            }catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public boolean getBoolean(String name) {
        // Gives false for an absent key, an unreadable value, or no uxConfig yet, so a false
        // result cannot tell these cases apart.
        if(uxConfig != null) {
            try {
                JSONObject uxObject = new JSONObject(uxConfig);
                if(uxObject.has(name)) {
                    return uxObject.getBoolean(name);
                }
            }catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public void refresh()
    {

        // Local is loaded before the asset. Each loader keeps what it read earlier, so a repeat
        // call reads only what is still missing.
        try {
            loadLocalConfig();
            loadAssetConfig();
            AdConfigFile configFile = null;
            String configJson = null;
            if (TextUtils.isEmpty(localConfig)) {
                if (TextUtils.isEmpty(assetConfig)) {
                    configJson = null;
                } else {
                    configJson = assetConfig;
                }
            }
            else
            {
                //use larger version
                if(TextUtils.isEmpty(assetConfig) || compareVersions(localConfig, assetConfig)> 0)
                {
                    // Local is used when the asset is empty or compareVersions returns 1. A 0 from
                    // a parse error is not above 0, so the asset is taken. For local version 5 and
                    // asset version 5, with both naming appVersionNeeded, the result is 1 and
                    // local wins.
                    configJson = localConfig;
                }
                else {
                    configJson = assetConfig;
                }
            }
            // With no text chosen, PlacementManager is left as it was and uxConfig keeps its
            // earlier value.
            if(!TextUtils.isEmpty(configJson))
            {
                // A Gson parse error, or any exception thrown by PlacementManager.init, lands in
                // the catch below.
                configFile = new Gson().fromJson(configJson, AdConfigFile.class);
                if(configFile != null && configFile.adConfig != null)
                {
                    AdConfigEntity adConfig = configFile.adConfig;
                    PlacementManager.init(adConfig);
                    uxConfig = new Gson().toJson(adConfig.uxConfig);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Returns at once if the asset was already read.
            loadAssetConfig();
            // A cached config that can't be used is dropped for this run, and the placements are
            // built from the asset instead.
            if (!TextUtils.isEmpty(localConfig)) {
                localConfig = "";
                // The recursion ends here. On the second pass localConfig is "" rather than null,
                // so it is not reloaded, the asset is chosen, and a further failure skips this
                // branch.
                refresh();
            }
        }
    }

}
