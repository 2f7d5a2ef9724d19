/*
 * Member fields decoded by Gson from member_id, nickname and profile_img_url. Member adds email.
 */
package com.brareno.core.model;

public class BasicMember {
    long memberId;
    String nickname;
    String profileImgUrl;

    public long getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }
}
