/*
 * Lists the leaderboard menus of one app through PPCore.getLeaderboards, either the top level or
 * the children of the menu passed as "BOARD". init reads the extras, builds the adapter and list,
 * and then calls reloadData, whose callback refills the adapter. Tapping a row opens PPLeaderBoard
 * for a leaf menu or a new PPLeaderBoardList for a branch, passing on the app id and white-label
 * flag. Nested menus are therefore browsed as a stack of these activities.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.LeaderboardMenu;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPLinkItem;
import com.brareno.ui.widget.RoundedRectListView;
import com.brareno.ui.widget.image.PPStaticImage;

import java.util.List;

public class PPLeaderBoardList extends PPWhiteLabelSupportingActivity {    
    PPCommonAdapter<PPLinkItem> adapter;

    BitmapDrawable icon;

    LeaderboardMenu parentLb = null;
    RoundedRectListView lv = null;

    long appId;

    boolean topOfWhiteLabeling = false;

    /**
     * Row holder that adds the default-marker image to the views held by the base tag.
     */
    static class LeaderboardTag extends PPCommonAdapter.Tag {
        public final ImageView imageViewDefault;

        LeaderboardTag(View view) {
            super(view);

            imageViewDefault = (ImageView) view.findViewById(R.id.image_default);
        }
    }

    private void gotoLeaderboard(LeaderboardMenu lb) {
        Intent i = new Intent(getApplicationContext(), PPLeaderBoard.class);
        i.putExtra("APP_ID", appId);
        i.putExtra("BOARD", lb);
        i.putExtra("WHITELABEL", isWhiteLabel);
        startActivityForResult(i, 1123777);
    }

    protected void gotoChildLbList(LeaderboardMenu lb) {
        Intent i = new Intent(getApplicationContext(), PPLeaderBoardList.class);
        i.putExtra("BOARD", lb);
        i.putExtra("APP_ID", appId);
        i.putExtra("WHITELABEL", isWhiteLabel);
        // Child lists always report that they are not the top of white labeling; only the list
        // that begins a chain does.
        i.putExtra("WHITELABEL_TOP", false);
        startActivityForResult(i, 1123777);
    }

    @Override
    int getContentId() {
        return R.layout.activity_leaderboard_list;
    }

    @Override
    void init() {
        appId = getIntent().getExtras().getLong("APP_ID");
        parentLb = (LeaderboardMenu) getIntent().getExtras().getSerializable("BOARD");
        // When the extra is absent the list counts as the top, so a list started from outside this
        // class is treated as the top.
        if (getIntent().getExtras() != null)
            topOfWhiteLabeling = getIntent().getExtras().getBoolean("WHITELABEL_TOP", true);


        // A null parent means the top level: the title is generic here, and reloadData sends a
        // null parent id.
        if (parentLb == null) {
            setTitle(getString(R.string.pp_leaderboard));
        } else {
            setTitle(parentLb.getMenuName());
        }

        // init layout
        icon = Utility.getBitmapDrawable(R.drawable.img_leaderboard, getResources());

        adapter = new PPCommonAdapter<PPLinkItem>(
                getApplicationContext(), 
                R.layout.common_list_item_link_leaderboard) {
            @Override
            protected Tag getTagFromView(View v) {
                // A row view gets its LeaderboardTag once and keeps it when recycled; the arrow is
                // hidden only at that first creation, when showArrow() is false.
                Tag tag = (Tag) v.getTag();
                if (tag == null) {
                    tag = new LeaderboardTag(v);
                    v.setTag(tag);

                    if (!showArrow()) {
                        View arrowView = v.findViewById(R.id.iv_more);
                        if (arrowView != null) arrowView.setVisibility(View.GONE);
                    }
                }
                return tag;
            }

            @Override
            protected void setItemContent(int position, View v, PPLinkItem item) {
                super.setItemContent(position, v, item);

                // The cast relies on getTagFromView having installed a LeaderboardTag on this row.
                // The default marker shows only for a default item when Util.isTabSonic is false
                // for the configured server and app id.
                LeaderboardTag lbTag = (LeaderboardTag) v.getTag();
                if (item.isDefault() && !Util.isTabSonic(PPCore.getInstance().getConfig().targetServer, PPCore.getInstance().getConfig().appId)) {
                    lbTag.imageViewDefault.setVisibility(View.VISIBLE);
                } else {
                    lbTag.imageViewDefault.setVisibility(View.GONE);
                }
            }
        };

        lv = (RoundedRectListView) findViewById(R.id.roundedRect);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item's value is the LeaderboardMenu stored for it in reloadData.
                LeaderboardMenu lb = (LeaderboardMenu) adapter.getItem(position).getValue();
                onLbClick(lb);
            }
        });

        adapter.setListViewHeightAutoChange(lv);

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Fired by notifyDataSetChanged in reloadData; the no-data text is only made
                // visible here and nothing in this class hides it again.
                if (adapter.isEmpty()) {
                    findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                }
            }
        });

        // start loading data
        reloadData();
    }

    void onLbClick(LeaderboardMenu lb) {
        if (lb.isLeaf()) {
            gotoLeaderboard(lb);
        } else {
            gotoChildLbList(lb);
        }
    }

    @Override
    protected void reloadData() {
        showLoadingSplash();

        ApiCallbackAdapter<List<LeaderboardMenu>> apiCallback = new ApiCallbackAdapter<List<LeaderboardMenu>>() {
            @Override
            public void onSuccess(List<LeaderboardMenu> result) {
                // Clearing first makes a repeated load replace the rows instead of appending to
                // them.
                adapter.clear();
                for (LeaderboardMenu leaderboardMenu : result) {
                    adapter.add(new PPLinkItem(new PPStaticImage(icon), leaderboardMenu.getMenuName(), leaderboardMenu, leaderboardMenu.isDefault()));
                }

                adapter.notifyDataSetChanged();

                stopLoadingSplash();
            }

            @Override
            public void onError(Throwable e) {
                gotoError(e);
            }
        };

        // A child list sends its parent's menu id as a decimal string, e.g. 42 becomes "42"; the
        // top level sends null.
        String parentId = (parentLb != null)? Long.toString(parentLb.getMenuId()) : null;

        PPCore.getInstance().getLeaderboards(apiCallback, appId, parentId);
    }

    @Override
    boolean isTopOfWhiteLabeling() {
        return topOfWhiteLabeling;
    }

    @Override
    PPDelegate.UIType getWhiteLabelType() {
        return PPDelegate.UIType.LEADERBOARD;
    }
}
