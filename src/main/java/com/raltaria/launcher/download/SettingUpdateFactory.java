/*
 * Turns the setting-update check response into an UpdateInfo and builds the URL for that check, as
 * overrides of JsonRequest's parseResponse and buildUrl. The parser walks the JSON with a
 * streaming reader, copying code and message from the top level and six fields from the single
 * object in data.
 */
package com.raltaria.launcher.download;

import android.os.Build;
import android.util.JsonReader;

import com.raltaria.common.data.http.JsonRequest;
import com.raltaria.utils.app.BoolUtil;
import com.raltaria.utils.app.Logger2;

import java.io.IOException;

//设置更新检测类
public class SettingUpdateFactory extends JsonRequest{
    @Override
    protected Object parseResponse(JsonReader jsonReader) throws IOException {
        return parseSettingUpdate(jsonReader);
    }
	
    /**
     * 具体解析方法1
     */
    protected UpdateInfo parseSettingUpdate(JsonReader jsonReader)
            throws IOException {
        // Built with 1 where the utool parser uses 2. data must be an array holding exactly one
        // object: an empty array fails at beginObject and a second element fails at endArray. A
        // top-level key other than code, message or data leaves its value unread, so the next
        // nextName call throws. Unknown keys inside the data object are skipped.
        UpdateInfo bean = new UpdateInfo(1);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if ("code".equals(nextName)) {
                bean.setCode(jsonReader.nextInt());
            } else if ("message".equals(nextName)) {
                bean.setMessage(jsonReader.nextString());
            } else if ("data".equals(nextName)) {
                jsonReader.beginArray();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String subNextName = jsonReader.nextName();
                    if ("platform".equals(subNextName)) {
                        bean.setPlatform(jsonReader.nextString());
                    } else if ("rom_version".equals(subNextName)) {
                        bean.setRomVersion(jsonReader.nextString());
                    } else if ("local_setting_version".equals(subNextName)) {
                        bean.setLocalVersion(jsonReader.nextString());
                    } else if ("dst_setting_version".equals(subNextName)) {
                        bean.setDstVersion(jsonReader.nextString());
                    } else if ("download_url".equals(subNextName)) {
                        bean.setDownloadUrl(jsonReader.nextString());
                    } else if ("md5".equals(subNextName)) {
                        bean.setMd5(jsonReader.nextString());
                    } else {
                        Logger2.logWarning("CheckUpdateFactory",
                                "need skip value");
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                jsonReader.endArray();
            }
        }
        jsonReader.endObject();
        return bean;
    }

    @Override
    protected String buildUrl(Object... args) {
		String url = "http://api.tvstore.example/update/v2/setting_update/search?platform=" + Build.MODEL + "&rom_version="
                        + (String) args[1] + "&local_setting_version=" +(Integer)args[0]+ "&token=YOUR_API_TOKEN";
        if (BoolUtil.identity(false)) {
            url = "http://api.tvstore.example/update/v2/setting_update/search?platform=xiaomi_dev&rom_version=1.2.8&local_setting_version=1&token=YOUR_API_TOKEN";
        }
        Logger2.logInfo("CheckUpdateFactory", "url:" + url);
        return url;
    }
	
}
