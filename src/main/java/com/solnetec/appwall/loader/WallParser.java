/*
 * Turns the data object of the server response into an AppInfo with its AppItem list. Absent
 * fields become empty strings or zero through the opt getters, an absent items array yields an
 * empty list, and the items are sorted by descending weight before being attached.
 */
package com.solnetec.appwall.loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solnetec.appwall.model.AppInfo;
import com.solnetec.appwall.model.AppItem;

class WallParser {

    public static AppInfo parseWall(JSONObject object) throws JSONException {
        AppInfo wall = new AppInfo();
        wall.setIcon(object.optString("icon"));
        wall.setTitle(object.optString("title"));
        wall.setDescription(object.optString("description"));
        wall.setVersion(object.optInt("version"));
        wall.setRegion(object.optString("region"));
        JSONArray itemsArray = object.optJSONArray("items");
        List<AppItem> appItems = new ArrayList<>();
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.length(); i++) {
                // Throws JSONException if an entry is not an object, which aborts the whole parse;
                // the caller then reports null.
                JSONObject item = itemsArray.getJSONObject(i);
                AppItem appItem = new AppItem();
                appItem.setId(item.optString("id"));
                appItem.setTitle(item.optString("title"));
                appItem.setDescription(item.optString("description"));
                appItem.setImage(item.optString("image"));
                appItem.setAction(item.optString("action"));
                appItem.setUrl(item.optString("url"));
                appItem.setPkg(item.optString("pkg"));
                appItem.setWeight(item.optInt("weight"));
                appItem.setSales(item.optInt("sales"));
                appItems.add(appItem);
            }
        }
        // highest weight first
        Collections.sort(appItems, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem app1, AppItem app2) {
                if (app1 != null && app2 != null) {
                    // Subtracting in reverse order ranks higher weights first, e.g. weights 3 and
                    // 7 give 7 - 3 = 4, so the weight-7 item comes first; equal weights keep their
                    // input order because Collections.sort is stable.
                    return app2.getWeight() - app1.getWeight();
                }
                return 0;
            }
        });
        wall.setItems(appItems);
        return wall;
    }
}
