/*
 * Serializable, so PPLeaderBoard can receive it as the BOARD intent extra. Gson fills it from
 * menu_id, menu_name, leaf_yn and default_yn.
 */
package com.brareno.core.model;

import java.io.Serializable;

/** A leaderboard menu: a leaf is a board, any other menu holds menus. */
public class LeaderboardMenu implements Serializable {
    long menuId;
    String menuName;
    YN leafYn;
    YN defaultYn;

    public long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public boolean isLeaf() {
        // A missing leaf_yn decodes to null and counts as not a leaf.
        return leafYn == YN.Y;
    }

    public boolean isDefault() {
        return defaultYn == YN.Y;
    }
}
