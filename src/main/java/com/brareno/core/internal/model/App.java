/*
 * APP_INFO's data, decoded by Gson from underscore keys such as icon_url and achievement_yn; only
 * decoding sets the fields.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class App {
    String title;
    String iconUrl;
    YN achievementYn;
    YN leaderboardYn;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public YN getAchievementYn() {
        return achievementYn;
    }

    public YN getLeaderboardYn() {
        return leaderboardYn;
    }
}
