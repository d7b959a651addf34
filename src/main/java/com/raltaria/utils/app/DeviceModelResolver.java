/*
 * Resolves a short device model key by looking Build.MODEL up in a fixed table of build names,
 * then falling back to the output of getprop for a product property, then to a default key.
 * getModel drives the lookup, caches the key and the matching raw string in static fields of
 * ShiTouApplication, and answers from that cache afterwards. isXiaomiDevice combines substring
 * checks on Build.MODEL with the resolved key. One instance is shared through getInstance.
 */
package com.raltaria.utils.app;

import android.content.Context;
import android.os.Build;

import com.raltaria.common.data.shell.Shell;
import com.raltaria.model.ShiTouApplication;

import java.util.HashMap;

/**
 * Maps the device to a short model key, checking Build.MODEL first and then a system property. The
 * key is cached in ShiTouApplication.deviceModel.
 */
public class DeviceModelResolver {
    private static final String TAG = DeviceModelResolver.class.getSimpleName();
    /**
     * Lazily created shared instance; the context given on the first getInstance call is the one
     * kept, and later arguments are ignored.
     */
    static DeviceModelResolver instance = null;

    Context context = null;

    private DeviceModelResolver(Context context) {
        this.context = context;
    }

    public static DeviceModelResolver getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceModelResolver(context);
        }
        return instance;
    }

    /**
     * Returns a pair of key and raw string: the table entry for Build.MODEL, or null when the
     * model is not in the table, plus Build.MODEL itself. For example "letv_c1s_pub" gives
     * {"leshi", "letv_c1s_pub"}, while an unlisted model gives {null, model}, which sends getModel
     * on to the property.
     */
    private String[] resolveFromBuildModel(
            HashMap<String, String> keyToModelName) {

        String strBuildMoudle = android.os.Build.MODEL;

        Logger2.logWarning(TAG, "build.Model : " + strBuildMoudle);

        String model = keyToModelName.get(strBuildMoudle);
        String modelString = strBuildMoudle;

        return new String[] { model, modelString };
    }

    /**
     * Same pair shape as the Build.MODEL lookup, but the key is never null: an empty property or
     * one missing from the table yields the default pair {"xiaomi1s", "xiaomi_1s_pub"}. For
     * example "magicbox_dev" gives {"magicbox", "magicbox_dev"}, and "foo" gives the default.
     */
    private String[] resolveFromProperty(
            HashMap<String, String> keyToModelName) {

        String strSysProp = readSystemProperty();

        String model = null;
        String modelString = null;

        if (strSysProp == null || strSysProp.equals("")) {
            model = "xiaomi1s";
            modelString = "xiaomi_1s_pub";
        } else {
            model = keyToModelName.get(strSysProp);
            modelString = strSysProp;

            if (model == null || model.equals("")) {
                model = "xiaomi1s";
                modelString = "xiaomi_1s_pub";
            }

        }

        return new String[] { model, modelString };
    }

    /**
     * Reads the product property by running getprop through Shell.runCommand and returns the
     * command output; a null output becomes an empty string so the caller needs only one emptiness
     * test.
     */
    private static String readSystemProperty() {
        String key_internal = "shitou.product.model";
        String key_public = "";
        String key = "";
        String v_internal = "";

        if (!key.equals("")) {
            key_public = key;
        }

        if (v_internal.equals(""))
            v_internal = Shell.runCommand("getprop " + key_internal + key_public,
                    false).output;

        if (v_internal == null)
            v_internal = "";

        return v_internal;

    }

    /**
     * Resolution happens only while deviceModel is empty. It always ends with a non-null key,
     * because the property path has a default, and that key is then cached.
     */
    public String getModel() {

        // An empty cached key means resolution has not run yet; any other value is returned
        // without touching the table or the shell.
        String model = ShiTouApplication.deviceModel;

        if (!model.equals("")) {
            Logger2.logWarning(TAG, "model : " + model);
        } else {

            // The table is rebuilt on every resolution; the _pub and _dev build names of a device
            // map to the same short key, and plain "xiaomi" maps to itself.
            HashMap<String, String> keyToModelName = new HashMap<String, String>();
            keyToModelName.put("xiaomi_1s_pub", "xiaomi1s");
            keyToModelName.put("xiaomi_1s_dev", "xiaomi1s");
            keyToModelName.put("xiaomi_pub", "xiaomi");
            keyToModelName.put("xiaomi_dev", "xiaomi");
            keyToModelName.put("xiaomi", "xiaomi");
            keyToModelName.put("letv_c1s_pub", "leshi");
            keyToModelName.put("letv_c1s_dev", "leshi");
            keyToModelName.put("ppbox_1s_pub", "ppbox");
            keyToModelName.put("ppbox_1s_dev", "ppbox");
            keyToModelName.put("magicbox_pub", "magicbox");
            keyToModelName.put("magicbox_dev", "magicbox");
            keyToModelName.put("inphic_i62_pub", "inphic_i62");
            keyToModelName.put("inphic_i62_dev", "inphic_i62");
            keyToModelName.put("inphic_i6x4_pub", "inphic_i6x4");
            keyToModelName.put("inphic_i6x4_dev", "inphic_i6x4");
            keyToModelName.put("inphic_i9e4_dev", "inphic_i9e4");
            keyToModelName.put("inphic_i9e4_pub", "inphic_i9e4");
            keyToModelName.put("inphic_i92_pub", "inphic_i92");
            keyToModelName.put("inphic_i92_dev", "inphic_i92");
            keyToModelName.put("kbe_3128m_pub", "kbe_3128m");
            keyToModelName.put("kbe_3128m_dev", "kbe_3128m");
            keyToModelName.put("xmate_dr31_pub", "xmate_dr31");
            keyToModelName.put("xmate_dr31_dev", "xmate_dr31");
            keyToModelName.put("ly_3128ql_q3_pub", "ly_3128ql_q3");
            keyToModelName.put("ly_3128ql_q3_dev", "ly_3128ql_q3");
            keyToModelName.put("ly_3128ql_q5_pub", "ly_3128ql_q5");
            keyToModelName.put("ly_3128ql_q5_dev", "ly_3128ql_q5");
            keyToModelName.put("10moons_elf6_pub", "10moons_elf6");
            keyToModelName.put("10moons_elf6_dev", "10moons_elf6");
            keyToModelName.put("ider_bba41_pub", "ider_bba41");
            keyToModelName.put("ider_bba41_dev", "ider_bba41");
            keyToModelName.put("giec_s805c_pub", "giec_s805c");
            keyToModelName.put("giec_s805c_dev", "giec_s805c");
            keyToModelName.put("tmb2200ra_dev", "tmb2200ra");
            keyToModelName.put("tmb2200ra_pub", "tmb2200ra");
            keyToModelName.put("dm_1001_dev", "dm_1001");
            keyToModelName.put("dm_1001_pub", "dm_1001");
            keyToModelName.put("kbe_3128m1_dev", "kbe_3128m1");
            keyToModelName.put("kbe_3128m1_pub", "kbe_3128m1");
            keyToModelName.put("maile_i7_dev", "maile_i7");
            keyToModelName.put("maile_i7_pub", "maile_i7");
            keyToModelName.put("maile_m8_dev", "maile_m8");
            keyToModelName.put("maile_m8_pub", "maile_m8");
            keyToModelName.put("baidu_2s_dev", "baidu_2s");
            keyToModelName.put("baidu_2s_pub", "baidu_2s");
            keyToModelName.put("yk_k1_dev", "yk_k1");
            keyToModelName.put("yk_k1_pub", "yk_k1");
            keyToModelName.put("moons10_d6_4_dev", "moons10_d6_4");
            keyToModelName.put("moons10_d6_4_pub", "moons10_d6_4");
            keyToModelName.put("we20s_dev", "we20s");
            keyToModelName.put("we20s_pub", "we20s");
            keyToModelName.put("dm300111_dev", "dm300111");
            keyToModelName.put("dm300111_pub", "dm300111");
            keyToModelName.put("i71s_dev", "i71s");
            keyToModelName.put("i71s_pub", "i71s");

            // Build.MODEL wins when it is in the table; getprop, which runs a shell command, is
            // only used when it is not.
            String[] arrayS = resolveFromBuildModel(keyToModelName);

            model = arrayS[0];
            String modelString = arrayS[1];
            // When the property path runs, its raw string also replaces Build.MODEL as the cached
            // string, so the cached key and string come from one source.
            if (model == null) {

                arrayS = resolveFromProperty(keyToModelName);
                model = arrayS[0];
                modelString = arrayS[1];
            }

            Logger2.logWarning(TAG, "init model is " + model);

            Logger2.logWarning(TAG, "init modelString is " + modelString);

            // deviceModelString gets the raw model string, not the short key.
            ShiTouApplication.deviceModel = model;
            ShiTouApplication.deviceModelString = modelString;
        }

        return model;
    }

    /**
     * Returns true when lowercase Build.MODEL contains any of four markers; otherwise it checks
     * the key from getModel, which may run resolution and fill the cache. Since the property
     * fallback defaults to "xiaomi1s", a device matched by neither Build.MODEL nor the property
     * also returns true.
     */
    public boolean isXiaomiDevice() {
        String bModel = android.os.Build.MODEL.toLowerCase();
        if (bModel.contains("mitv") || bModel.contains("mibox") || bModel.contains("i71s") || bModel.contains("we20c")) {
            return true;
        }
        String model = getModel();
        if (model.contains("xiaomi") || model.contains("xiaomi1s") || model.contains("i71s") || model.contains("we20s")) {
            return true;
        }
        return false;
    }

}
