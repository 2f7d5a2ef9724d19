/*
 * Shows a side-by-side comparison between the logged-in member and one friend for a single app,
 * covering leaderboard rank and achievements. init reads the friend and app from the launching
 * intent, builds the fixed views and calls loadData. loadData sends one composite request that
 * returns app settings, the comparison and the leaderboard menus together. On success the app's
 * achievement and leaderboard flags are stored first, because setWidgetData,
 * generateCompareMessage and setTableBackground all branch on them to show or hide sections. The
 * text built by generateCompareMessage is kept in msgContent and handed to the message screen when
 * the send button is pressed.
 */
package com.brareno.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.FriendCompare;
import com.brareno.core.internal.model.FriendCompare.AchievementCompare;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.LeaderboardMenu;
import com.brareno.core.model.PagingParam;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonBaseAdapter;
import com.brareno.ui.widget.PPTitle;
import com.brareno.ui.widget.image.PPAchvImage;
import com.brareno.ui.widget.image.PPImage;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 친구보기 
 * </pre>
 */
public class PPCompareFriend extends PPTitleActivity {
	/**
	 * Friend being compared, read from the MEMBER_ID and MEMBER_NAME extras; friendId is reused by
	 * reloadData and by the send-message button.
	 */
	long friendId;
	String friendName;

	/**
	 * appId is sent with every request item and also decides isTapsonic, so it must be set before
	 * isTapsonic is first called.
	 */
	long appId;
	String appTitle;

	/**
	 * Medals mark the winning side; both start hidden and at most one is made visible for a given
	 * result.
	 */
	ImageView ivMedalMe, ivMedalFriend;

	AchvCompareAdapter achvAdapter;
	ListView achvList;

	/**
	 * Copied from the app info on each successful load; until then both are false and every
	 * feature section counts as off.
	 */
	private boolean useAchievement = false;
	private boolean useLeaderBoard = false;
	
	LayoutInflater layoutInflater;

	/**
	 * Placeholders passed to every profile PPUrlImage: one shown while loading, one used as the
	 * fallback.
	 */
	BitmapDrawable profileLoading = null;
	BitmapDrawable profileDefault = null;

	TextView tv_proile_header;

	/**
	 * Passed as the ETC extra to the message screen; it stays empty until the first successful
	 * load, so a press before then sends an empty text.
	 */
	String msgContent = "";

	@Override
	int getContentId() {
		return R.layout.pp_compare_friend;
	}

	@Override
	void init() {
		// one-time setup (list header, adapter): a later resume must not run it again
		initComplete.set(true);
		profileLoading = Utility.getBitmapDrawable(R.drawable.pp_loading_profile, getResources());
		profileDefault = Utility.getBitmapDrawable(R.drawable.pp_default_profile, getResources());
		
		// The extras bundle is read directly, so the activity must be started with an intent
		// carrying these keys.
		friendId = getIntent().getExtras().getLong("MEMBER_ID");
		friendName = getIntent().getExtras().getString("MEMBER_NAME");
		((PPTitle) findViewById(R.id.pp_title)).setText(friendName);
		
		appId = getIntent().getExtras().getLong("APP_ID");
		appTitle = getIntent().getExtras().getString("APP_TITLE");

		ivMedalMe = (ImageView) findViewById(R.id.iv_medal_me);
		ivMedalFriend = (ImageView) findViewById(R.id.iv_medal_friend);
		ivMedalMe.setVisibility(View.GONE);
		ivMedalFriend.setVisibility(View.GONE);

		tv_proile_header = (TextView) findViewById(R.id.tv_proile_header);
		// isTapsonic reads appId, so this check has to stay after appId is read.
		if (isTapsonic()) {
			tv_proile_header.setVisibility(View.GONE);
		}
		
		achvList = (ListView) findViewById(R.id.achv_list);

		achvAdapter = new AchvCompareAdapter(getApplicationContext());
		
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // On older Android versions a ListView header must be added before setAdapter, so this
        // order has to be kept.
        View headerView = inflater.inflate(R.layout.pp_compare_friend_achv_table_header, null);
        achvList.addHeaderView(headerView);
        
		achvList.setAdapter(achvAdapter);
		achvAdapter.setListViewHeightAutoChange(achvList);

		sendMsgBtn = (Button) findViewById(R.id.btn_send_msg);
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PPCompareFriend.this, PPMessageList.class);
				// Forwards the friend, the app and the current comparison text; 1123777 is the
				// request code of this call.
				intent.putExtra("MEMBER_ID", friendId).putExtra("MEMBER_NAME", friendName).putExtra("ETC", msgContent).putExtra("APP_ID", appId);

				startActivityForResult(intent, 1123777);
			}
		});


		final ImageView myImg = (ImageView)findViewById(R.id.iv_profile_me);
		int imgSize = getResources().getDimensionPixelSize(R.dimen.pp_compare_profile_img_size);

		// The drawable returned by getIcon is shown at once, and the callback swaps in the loaded
		// image when it arrives.
		myImg.setBackgroundDrawable(new PPUrlImage(profileLoading, profileDefault, PPCore.getInstance().getLoginMember().getProfileImgUrl())
				.setCustomImageCoord(new int[] { imgSize, imgSize }).getIcon(
					new PPImageCallback() {
						@Override
						public void onImageLoaded(BitmapDrawable result) {
							myImg.setBackgroundDrawable(result);
						}
					}
				));

		// These icons are handed to each AchvCompareItem built in setWidgetData, so they are set
		// before loadData runs.
		lockedIcon = Utility.getBitmapDrawable(R.drawable.pp_lock_icon, getResources());
		defaultIcon = Utility.getBitmapDrawable(R.drawable.pp_default_achievement_icon, getResources());
		loadingIcon = Utility.getBitmapDrawable(R.drawable.pp_loading, getResources());

		loadData(friendId);
	}

	private boolean isTapsonic() {
		return Util.isTabSonic(PPCore.getInstance().getConfig().targetServer, appId);
	}

	@Override
	protected void reloadData() {
		// The splash is removed only in onSuccess; on failure control passes to gotoError instead.
		showLoadingSplash();
		loadData(friendId);
	}

	private void loadData(final long frndId) {

		// Shared by the app info item and, merged below, by the leaderboard menu item.
		Map<String, Object> params = Util.newMap("app_id", appId, "member_id", "@self", "device_cd","ANDROID");
		
		CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);

		// Each item's key ("appinfo", "friend", "lb_menus") is the key under which its response
		// appears in the map given to onSuccess.
		req.addReqItem(new CompositeReqItem("appinfo", RequestFactory.APP_INFO, params));
		req.addReqItem(new CompositeReqItem("friend", RequestFactory.APP_COMPARE_FRND, Util.newMap("member_id", frndId, "app_id", appId)));
		
		// Paging starts at 0, the shared params are merged in, and menu_id "@top" is added last.
		Map<String, Object> lbMenuParam = new PagingParam(0L).toMap();
		lbMenuParam.putAll(params);
		lbMenuParam.put("menu_id", "@top");
		
		req.addReqItem(new CompositeReqItem("lb_menus", RequestFactory.APP_LB_LIST, lbMenuParam));
		
		PPCore.getInstance().executeCompositeReq(
				new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {
					@Override
					public void onSuccess(Map<String, CompositeRespItem> result) {
						App app = (App) result.get("appinfo").getResultObject();
						// The flags must be stored before the two calls below, because both read
						// them.
						useAchievement = YN.getBoolean(app.getAchievementYn());
						useLeaderBoard = YN.getBoolean(app.getLeaderboardYn());

						CompositeRespItem friend = result.get("friend");
						setWidgetData((FriendCompare) friend.getResultObject());
						compareResult((FriendCompare) friend.getResultObject());
						
						// For that app the header was hidden in init, so its title is not filled.
						if (!isTapsonic()) {
	 						getDefaultLeaderBoardTitle((List<LeaderboardMenu>) result.get("lb_menus").getResultObject());
						}
						
						stopLoadingSplash();
						
					}
					
					// The first menu flagged as default wins; if none is flagged, the header keeps
					// its layout text.
					private void getDefaultLeaderBoardTitle(List<LeaderboardMenu> lbMenuList) {
						for(LeaderboardMenu menu : lbMenuList) {
							if(menu.isDefault()) {
								tv_proile_header.setText(menu.getMenuName());
								break;
							}
						}
					}
					
					@Override
					public void onError(Throwable e) {
						gotoError(e);
					}

				}, req, null);
	}



	/**
	 * Hides both medals, then shows only the winner's: a positive result favours the member, a
	 * negative one the friend, and zero leaves both hidden.
	 */
	private void compareResult(FriendCompare fc) {
		ivMedalMe.setVisibility(View.GONE);
		ivMedalFriend.setVisibility(View.GONE);
		
		int result = fc.getCompareResult();
		if (result > 0) {
			ivMedalMe.setVisibility(View.VISIBLE);
		} else if (result < 0) {
			ivMedalFriend.setVisibility(View.VISIBLE);
		}
		
		msgContent = generateCompareMessage(fc);
	}

	/**
	 * Gives a rank sentence if the leaderboard is on, otherwise an achievement-count sentence if
	 * achievements are on, otherwise nothing, then always one verdict sentence. Example: three
	 * achievements with own done flags Y, Y, N and the friend's Y, N, N give counts 2 and 1 for
	 * pp_compare_achv_msg.
	 */
	private String generateCompareMessage(FriendCompare fc) {
		StringBuilder msgBuffer = new StringBuilder();
		
		if(useLeaderBoard){
			int myRank, frndRank, total;
			
			myRank = fc.getMyRank();
			frndRank = fc.getFriendRank();
			total = fc.getRankTotal();
			msgBuffer.append(getString(R.string.pp_compare_rank_msg
					, Utility.getRatioTitle(myRank, total, getResources())
					, getRatioTxt(myRank, total)
					, Utility.getRatioTitle(frndRank, total, getResources())
					, getRatioTxt(frndRank, total)));
		} else if(useAchievement){
			long meAchv =0, frndAchv =0;
			AchievementCompare item;
			for (Iterator<AchievementCompare> it = fc.getAchvs().iterator(); it.hasNext();) {
				item = it.next();
				if (item.getDoneYn() == YN.Y) {
					meAchv++;
				}
				if (item.getFriendDoneYn() == YN.Y) {
					frndAchv++;
				}
			}
			
			msgBuffer.append(getString(R.string.pp_compare_achv_msg, meAchv, frndAchv));
		}
		
		// Sets the medals by the same sign rule as compareResult, then picks the matching verdict
		// sentence.
		int result = fc.getCompareResult();

		if (result > 0) {
			ivMedalMe.setVisibility(View.VISIBLE);
			ivMedalFriend.setVisibility(View.GONE);
			
			msgBuffer.append(getString(R.string.pp_compare_me_better_msg));
		} else if (result < 0) {
			ivMedalMe.setVisibility(View.GONE);
			ivMedalFriend.setVisibility(View.VISIBLE);
			
			msgBuffer.append(getString(R.string.pp_compare_friend_better_msg));
		} else {
			msgBuffer.append(getString(R.string.pp_compare_equal_msg));
		}
		
		return msgBuffer.toString();
	}

	/**
	 * Fills the friend's profile image and both nicknames, then shows each table section whose
	 * feature is on and hides the others, and shapes the backgrounds last.
	 */
	private void setWidgetData(FriendCompare fc) {
		
		final ImageView frndImg = (ImageView)findViewById(R.id.iv_profile_friend);
		
		int imgSize = getResources().getDimensionPixelSize(R.dimen.pp_compare_profile_img_size);
		frndImg.setBackgroundDrawable(new PPUrlImage(profileLoading, profileDefault, fc.getFriendProfileImgUrl())
		.setCustomImageCoord(new int[] { imgSize, imgSize }).getIcon(
			new PPImageCallback() {
				@Override
				public void onImageLoaded(BitmapDrawable result) {
					frndImg.setBackgroundDrawable(result);
				}
			}
		));

		((TextView) findViewById(R.id.tv_member_nickname_me)).setText(fc.getMemberNickname());
		
		((TextView) findViewById(R.id.tv_member_nickname_friend)).setText(fc.getFriendNickname());
		
		Utility.applyFormatArgWithEllipsize(sendMsgBtn, friendName);

		if (useLeaderBoard) {
			
			// A rank or total of 0 means no ranking data, so the row is replaced by a placeholder
			// instead of computing a ratio.
			if(fc.getMyRank() == 0 || fc.getRankTotal() == 0) {
				findViewById(R.id.myrank_ll).setVisibility(View.GONE);
				findViewById(R.id.WithoutDataOfFirst).setVisibility(View.VISIBLE);
			} else {
				setRankInfo(R.id.tv_ranking_me,R.id.tv_rank_me,R.id.tv_rank_target_me
						,fc.getMyRank(),fc.getRankTotal());
			}
			if(fc.getFriendRank() == 0 || fc.getRankTotal() == 0) {
				findViewById(R.id.frindrank_ll).setVisibility(View.GONE);
				findViewById(R.id.WithoutDataOfSecond).setVisibility(View.VISIBLE);
			} else {
				setRankInfo(R.id.tv_ranking_friend,R.id.tv_rank_friend, R.id.tv_rank_target_friend
						,fc.getFriendRank(),fc.getRankTotal());
			}
			
			// The total is written even when one or both rank rows were replaced.
			Utility.applyFormatArg((TextView) findViewById(R.id.tv_total), fc.getRankTotal());
		} else {
			TableRow leaderBoardTableRow = (TableRow) findViewById(R.id.leaderboard_table);//hide table 
			leaderBoardTableRow.setVisibility(View.GONE);
			
			ImageView leaderBoardTableRightLine = (ImageView) findViewById(R.id.leaderboard_table_rightline);
			leaderBoardTableRightLine.setVisibility(View.GONE);
		}
		
		if (useAchievement) {
			// Counts tally done achievements and points sum their values. Example: points 10, 20,
			// 30, with the member done on the first two and the friend only on the third, give
			// myAcvSize 2, meAchv 30, frndAcvSize 1, frndAchv 30, totalAcv 60.
			long myAcvSize = 0, frndAcvSize = 0;
			int totalAcv = 0;
			AchievementCompare item;
			long meAchv = 0, frndAchv = 0;
			// Clearing first keeps a reload from appending duplicate rows.
			achvAdapter.clear();
			for (Iterator<AchievementCompare> it = fc.getAchvs().iterator(); it.hasNext();) {
				item = it.next();
				achvAdapter.add(new AchvCompareItem(item));
				totalAcv += item.getPoint();
				if (item.getDoneYn() == YN.Y) {
					myAcvSize++;
					meAchv += item.getPoint();
				}
				
				if (item.getFriendDoneYn() == YN.Y) {
					frndAcvSize++;
					frndAchv += item.getPoint();
				}
			}
			achvAdapter.notifyDataSetChanged();
			Utility.applyFormatArg((TextView) findViewById(R.id.tv_achv_total_count), fc.getAchvs().size());
			Utility.applyFormatArg((TextView) findViewById(R.id.tv_achv_total_point), totalAcv);
			
			//friend achievements count
			((TextView) findViewById(R.id.tv_achv_count_friend)).setText(Long.toString(frndAcvSize));
			
			//friend achievements points
			Utility.applyFormatArg((TextView) findViewById(R.id.tv_achv_point_friend), frndAchv);
			
			//me achievements count
			((TextView) findViewById(R.id.tv_achv_count_me)).setText(Long.toString(myAcvSize));
			
			//me achievements points
			Utility.applyFormatArg((TextView) findViewById(R.id.tv_achv_point_me), meAchv);
			
		} else {
			TableRow achvTableRow = (TableRow) findViewById(R.id.achv_table);// hide table
			achvTableRow.setVisibility(View.GONE);
			
			ImageView achvTableRightLine = (ImageView) findViewById(R.id.achv_table_rightline);// hide table rightline
			achvTableRightLine.setVisibility(View.GONE);

			// The list rows belong to the achievement section, so the list is hidden with it.
			achvList.setVisibility(View.GONE);//hide 성과비교 리스트
		}
		
		setTableBackground();
	}
	
	/**
	 * Shows the rank number, its ratio and the ratio title; callers pass only a non-zero rank and
	 * total.
	 */
	private void setRankInfo(final int rankId,final int ratioId,final int rankTargetId
			,long myRank,long total) {
		Utility.applyFormatArg((TextView) findViewById(rankId),myRank);
		((TextView) findViewById(ratioId)).setText(Integer.toString(Utility.convertRankToRatio(myRank, total)));
		((TextView) findViewById(rankTargetId)).setText(Utility.getRatioTitle(myRank, total, getResources()));
	}
	
    /**
     * RoundRectShape takes eight radii as x/y pairs for the top-left, top-right, bottom-right and
     * bottom-left corners. The title, leaderboard block and achievement block stack, so only the
     * outer corners of the visible group are rounded; for that app the title's top corners round
     * as well.
     */
    private void setTableBackground() {
		View tableTitle = findViewById(R.id.achv_table_title);
		int cornerRadius = getResources().getDimensionPixelSize(R.dimen.pp_table_corner_radius);
		float[] outerR;
		float[] topRaiuds;
		float[] bottomRadius;
		float[] none = new float[] {0, 0, 0, 0, 0, 0, 0, 0};
		if(isTapsonic()){
			topRaiuds = new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0,0,0};
			bottomRadius =  new float[]{0,0,0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
			outerR = new float[] {cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
		} else {
			topRaiuds = new float[]{0,0,0,0,0,0,0,0};
			bottomRadius =  new float[]{0,0,0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
			outerR = new float[] {0, 0, 0, 0, cornerRadius,cornerRadius,cornerRadius,cornerRadius};
		}
		
		RoundRectShape rr = null;
		// With neither section shown the title is the whole table, so it takes the outer radii.
		if (!useAchievement && !useLeaderBoard) {
			rr = new RoundRectShape(outerR, null, null);
		} else {
			rr = new RoundRectShape(topRaiuds, null, null);
		}
		
		ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setColor(getResources().getColor(R.color.pp_table_background));
		tableTitle.setBackgroundDrawable(sd);
		
    	//leaderboard
		if (useLeaderBoard) {
			View myRankFriendRankLe = findViewById(R.id.leaderboard_table);
			RoundRectShape leroundRectShape;
			// When the achievement block follows, the leaderboard block sits in the middle and
			// stays square; otherwise it is last and rounds its bottom.
			if(useAchievement){
				leroundRectShape = new RoundRectShape(none, null, null);
			} else {
				leroundRectShape = new RoundRectShape(bottomRadius, null, null);
			}
			ShapeDrawable leShapeDrawable = new ShapeDrawable(leroundRectShape);
			leShapeDrawable.getPaint().setColor(getResources().getColor(R.color.pp_table_reverse_background));
			myRankFriendRankLe.setBackgroundDrawable(leShapeDrawable);
		}
		
		//achv
		if(useAchievement){
			// When shown, the achievement block is always the last one, so it rounds its bottom
			// corners.
			View achTotalImgLine = findViewById(R.id.achv_table);
			RoundRectShape acroundRectShape = new RoundRectShape(bottomRadius, null, null);
			ShapeDrawable acShapeDrawable = new ShapeDrawable(acroundRectShape);
			acShapeDrawable.getPaint().setColor(getResources().getColor(R.color.pp_table_reverse_background));
			achTotalImgLine.setBackgroundDrawable(acShapeDrawable);
		}
	}

	protected TextView setTextView(View root, int id, CharSequence content) {
		TextView txt = (TextView) root.findViewById(id);
		txt.setText(content);
		return txt;
	}

	/**
	 * A rank of 0 means unranked and yields an empty string; otherwise the converted ratio gets a
	 * percent sign.
	 */
	public static String getRatioTxt(long myRank, long total) {
		if (myRank == 0) {
			return "";
		} else {
			return Utility.convertRankToRatio(myRank, total) + "%"; 
		}
	}

	class AchvCompareAdapter extends PPCommonBaseAdapter<AchvCompareItem> {

		public AchvCompareAdapter(Context context) {
			super(context, R.layout.pp_compare_friend_achv_item);
		}

		@Override
		protected void setItemContent(int position, View root, AchvCompareItem item) {
			// The holder is created on a row view's first bind and then reused, so findViewById
			// runs once per row view.
			AchvCompareTag tag = (AchvCompareTag) root.getTag();

			if (tag == null) {
				tag = new AchvCompareTag(root);
				root.setTag(tag);
			}

			root.setClickable(true);
			final ImageView iv = tag.achvIv;
			iv.setBackgroundDrawable(item.icon.getIcon(
					new PPImageCallback() {
						@Override
						public void onImageLoaded(BitmapDrawable result) {
							iv.setBackgroundDrawable(result);
							// Invalidating the list redraws it so the loaded icon appears in the
							// visible rows.
							notifyDataSetInvalidated();
						}
					}
			));
			tag.achvNameTv.setText(item.achv.getTitle());
			// A null or empty description hides its view so the row collapses.
			if(item.achv.getDesc() != null && item.achv.getDesc().length() >= 1){
				tag.achvDescTv.setText(item.achv.getDesc());
				tag.achvDescTv.setVisibility(View.VISIBLE);
			} else {
				tag.achvDescTv.setVisibility(View.GONE);
			}
			Utility.applyFormatArg(tag.pointTv, item.achv.getPoint());
			// Each side's check mark shows only when that side's flag is YN.Y.
			tag.meChkIv.setVisibility((item.achv.getDoneYn() == YN.Y) ? View.VISIBLE : View.GONE);
			tag.frndChkIv.setVisibility((item.achv.getFriendDoneYn() == YN.Y) ? View.VISIBLE : View.GONE);
			
		}

		class AchvCompareTag {
			final ImageView achvIv;
			final TextView achvNameTv;
			final TextView achvDescTv;
			final TextView pointTv;
			final ImageView meChkIv;
			final ImageView frndChkIv;

			AchvCompareTag(View base) {
				achvIv = (ImageView) base.findViewById(R.id.achv_iv);
				achvNameTv = (TextView) base.findViewById(R.id.achv_name_tv);
				achvDescTv = (TextView) base.findViewById(R.id.achv_desc_tv);
				pointTv = (TextView) base.findViewById(R.id.point_tv);
				meChkIv = (ImageView) base.findViewById(R.id.f_chk_iv);
				frndChkIv = (ImageView) base.findViewById(R.id.s_chk_iv);
			}
		}
	}

	/**
	 * Pairs an achievement with its icon; the icon is built once in the constructor, so its
	 * loading state stays with the item across row rebinds.
	 */
	class AchvCompareItem {
		PPImage icon = null;
		AchievementCompare achv = null;

		public AchvCompareItem(AchievementCompare a) {
			achv = a;
			icon = new PPAchvImage(loadingIcon, defaultIcon, lockedIcon, a);
		}
	}
	
	Button sendMsgBtn;
	
	BitmapDrawable lockedIcon;
	BitmapDrawable defaultIcon;
	BitmapDrawable loadingIcon;
}
