/*
 * Models a feedback category with a server id, a display name in a single language and a sort
 * position. Instances are made through Builder and ordered by position. JsonParser turns a
 * FeedbackCategoryListJson into these objects and picks each name by the current locale.
 */
package ua.elrabex.music.ui.about.feedback;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.FeedbackCategoryListJson;
import ua.elrabex.music.util.UiHelper;

/**
 * Raw Comparable: compareTo casts its argument, so it accepts only other FeedbackCategory
 * instances.
 */
public class FeedbackCategory implements Comparable {
    private int mId;
    private int mPosition;
    private String mName;
    
    private FeedbackCategory(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
        mPosition = builder.mPosition;
    }
    
    public int getId() {
        return mId;
    }
    
    public String getName() {
        return mName;
    }
    
    public int getPosition() {
        return mPosition;
    }
    
    public static class Builder {
        private int mId;
        private int mPosition;
        private String mName;
        
        /**
         * The id is fixed when the builder is created; position defaults to 0 and name to null
         * unless their setters are called.
         */
        public Builder(int id) {
            mId = id;
        }
        
        public void setPosition(int position) {
            mPosition = position;
        }
        
        public void setName(String name) {
            mName = name;
        }
        
        public FeedbackCategory build() {
            return new FeedbackCategory(this);
        }
    }

    @Override
    public int compareTo(Object another) {
        // Returns the difference of positions, so position 2 compared with 5 gives -3 and the
        // lower position sorts first.
        return mPosition - ((FeedbackCategory) another).mPosition;
    }

    public static class JsonParser {
        
        public static List<FeedbackCategory> parseFeedbackCategoryList(FeedbackCategoryListJson data) {
            
            // The list is sized to the number of JSON objects, and one category is added per
            // object in array order.
            List<FeedbackCategory> feedbackCategoriesList = new ArrayList<FeedbackCategory>(data.objects.length);
            
            // Locale "uk" selects name_ua, "ru" selects name_ru, and any other value falls back to
            // name_en.
            String locale = UiHelper.getLocal();

            for (FeedbackCategoryListJson.FeedbackCategoryJson fbcJson : data.objects) {
                Builder builder = new Builder(fbcJson.id);
                if (locale.equals("uk")) {
                    builder.setName(fbcJson.name_ua);
                } else if (locale.equals("ru")) {
                    builder.setName(fbcJson.name_ru);
                } else builder.setName(fbcJson.name_en);
                builder.setPosition(fbcJson._position);
                
                feedbackCategoriesList.add(builder.build());
            }
            
            return feedbackCategoriesList;
        }
    }
}
