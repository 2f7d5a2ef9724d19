/*
 * APP_COMPARE_FRND's data, decoded by Gson from underscore keys such as my_rank, rank_total and
 * friend_profile_img_url. There are no setters, so only decoding fills the fields, and any key
 * missing from the answer leaves 0 or null.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

import java.util.List;

/**
 * Me against a friend in one app. Ranks are on the app's default board, 0 = unranked; the compare
 * result is above 0 when I am better, below 0 when the friend is, else 0.
 */
public class FriendCompare {
    int compareResult;
    int myRank;
    int friendRank;
    int rankTotal;
    String memberNickname;
    String friendNickname;
    String friendProfileImgUrl;
    /**
     * Decoded from the key achvs; null when the answer has no such key.
     */
    List<AchievementCompare> achvs;

    public int getCompareResult() {
        return compareResult;
    }

    public int getMyRank() {
        return myRank;
    }

    public int getFriendRank() {
        return friendRank;
    }

    public int getRankTotal() {
        return rankTotal;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public String getFriendNickname() {
        return friendNickname;
    }

    public String getFriendProfileImgUrl() {
        return friendProfileImgUrl;
    }

    public List<AchievementCompare> getAchvs() {
        return achvs;
    }

    public static class AchievementCompare {
        String title;
        String desc;
        int point;
        String iconUrl;
        /**
         * A missing value decodes to null, which YN.getBoolean reads as not done.
         */
        YN doneYn;
        YN friendDoneYn;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getPoint() {
            return point;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public YN getDoneYn() {
            return doneYn;
        }

        public YN getFriendDoneYn() {
            return friendDoneYn;
        }
    }
}
