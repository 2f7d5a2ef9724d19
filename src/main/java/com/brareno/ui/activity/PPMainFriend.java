/*
 * Friends hub with three rows: friends, friend requests and messages, where the last two show
 * pending counts as badges. reloadData fetches both counts in one composite GET, stores them, and
 * rebuilds the rows through listUpData. Returning from a child refreshes the counts and broadcasts
 * a badge update.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPLinkItem;
import com.brareno.ui.widget.RoundedRectListView;
import com.brareno.ui.widget.image.PPStaticImage;

import java.util.Map;

public class PPMainFriend extends PPMainActivity {
    RoundedRectListView listView;
    PPCommonAdapter<PPLinkItem> adapter;

    /**
     * Latest counts from reloadData; a count of 0 shows no badge.
     */
    private int cntReqFriend = 0;
    private int cntMsg = 0;

    /**
     * Keys that tie each composite request item to its entry in the result map.
     */
    final String reqKeyreqFriend = "cnt_friend";
    final String reqKeyMessage = "cnt_message";

    @Override
    int getContentId() {
        return R.layout.activity_friend_main;
    }

    @Override
    void init() {
        adapter = new PPCommonAdapter<PPLinkItem>(this);
        listView = (RoundedRectListView) findViewById(R.id.roundedRect);
        listView.setAdapter(adapter);
        adapter.setListViewHeightAutoChange(listView);
        
        reloadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The base class already reloads on 1123888, so only the badge broadcast is added here.
        if (resultCode == 1123888) {
            updateBadge();
        }

        // Any other code apart from the exit code 1123899, such as a plain return from a child,
        // reloads and rebroadcasts; 1123888 is excluded so the data is not loaded twice.
        if (resultCode != 1123899 && resultCode != 1123888) {
            try {
                reloadData();

                updateBadge();
            } catch (Throwable e) {
                gotoError(e);
            }
        }
    }

    @Override
    protected void reloadData() {
        CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);
        // Only the total of this paging list is read, and it becomes the friend request count.
        req.addReqItem(new CompositeReqItem(reqKeyreqFriend, RequestFactory.FRND_REQUEST_LIST, new PagingParam(0L, 0L).toMap()));
        // The message count is requested with friend_id "@all", and its result is read back as an
        // Integer.
        req.addReqItem(new CompositeReqItem(reqKeyMessage, RequestFactory.MSG_COUNT, Util.newMap("friend_id", "@all")));

        PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {
            @Override
            public void onSuccess(Map<String, CompositeRespItem> result) {
                PagingList reqFriend = (PagingList) result.get(reqKeyreqFriend).getResultObject();
                cntReqFriend = (int) reqFriend.getTotal();
                cntMsg = (Integer) result.get(reqKeyMessage).getResultObject();

                // The rows are rebuilt with the new counts before the overlay is hidden.
                listUpData();
                stopLoadingSplash();
            }

            @Override
            public void onError(Throwable e) {
                gotoError(e);
            }
        }, req, null);
    }

    private void listUpData() {
        adapter.clear();

        // The row order here must match positions 0, 1 and 2 in the click handler.
        adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.icon_friend, getResources())),
                getString(R.string.pp_title_main_friend)));

        // E.g. a cntReqFriend of 3 appends pp_badge formatted with 3, while 0 appends nothing.
        adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.icon_friend_request, getResources())),
                getString(R.string.pp_title_main_friend_by_me)
                + ((cntReqFriend > 0) ? getString(R.string.pp_badge, cntReqFriend) : "")));

        adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.icon_message, getResources())),
                getString(R.string.pp_title_main_message)
                + ((cntMsg > 0) ? getString(R.string.pp_badge, cntMsg) : "")));

        // The listener is set again on every rebuild; each row's screen is started with request
        // code 1123777, and its result comes back through onActivityResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = null;

                switch (position) {
                // friends list
                case 0:
                    i = new Intent(getApplicationContext(), PPFriendsFriends.class);
                    break;
                // friend request
                case 1:
                    i = new Intent(getApplicationContext(), PPFriendRequested.class);
                    break;
                // message
                case 2:
                    i = new Intent(getApplicationContext(), PPMessageMain.class);
                    break;
                }

                startActivityForResult(i, 1123777);
            }

        });

        adapter.notifyDataSetChanged();
    }

    private void updateBadge() {
        // Sent through the application context so that receivers registered for this action can
        // refresh their badges.
        Intent intent = new Intent("com.brareno.bc.badge.update");
        getApplicationContext().sendBroadcast(intent);
    }
}
