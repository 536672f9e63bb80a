package ua.elrabex.music.player;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.elrabex.music.net.json.LanguageAttribute;

/**
 * A tag of the content catalog (a genre, compilation or radio), filled by Gson from the keys
 * below, with its title in each language.
 */
public class TagGroup {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("active")
    private boolean mIsActive;
    @SerializedName("languageAttributes")
    private List<LanguageAttribute> mLanguageAttributes;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public List<LanguageAttribute> getLanguageAttributes() {
        return mLanguageAttributes;
    }
}
