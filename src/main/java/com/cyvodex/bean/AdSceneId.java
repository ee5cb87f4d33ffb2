/*
 * Gson bean holding the single ad_scene_id string, read-only after parsing.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class AdSceneId {
    @SerializedName("ad_scene_id")
    private String adSceneId;

    public String getAdSceneId() {
        return adSceneId;
    }
}
