/*
 * Shows a paged timeline of friends' posts under a header of friend ranks, and lets the user
 * comment, reply, praise and delete through an input bar at the bottom. GetTimeLineAsyncTask
 * fetches one page: on success the items are appended to datas, user names and image URLs are
 * merged into two maps, and the list is saved to a local store; on failure with an empty list the
 * stored copy is shown instead. MomentsAdapter draws each post and nests a CommentsAdapter for its
 * comments. Clicks set the shared fields flag, shareKey, commentedId, commtId and deleteId, which
 * PostCommtAsyncTask and DelCommtAsyncTask read when their results arrive so they can patch datas
 * in place. Only one timeline task is tracked, in getTimeLineAsyncTask, and refresh, load-more,
 * onStart and onStop replace or cancel it.
 */
package com.huawei.colorband.af500.ui.moments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.CacheMap;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.SocialDao;
import com.huawei.colorband.af500.biz.SocialListDao;
import com.huawei.colorband.af500.mode.SocialCmmtInfo;
import com.huawei.colorband.af500.mode.SocialJson;
import com.huawei.colorband.af500.mode.SocialListItem;
import com.huawei.colorband.af500.mode.SocialListJson;
import com.huawei.colorband.af500.net.task.DownHeadImage;
import com.huawei.colorband.af500.net.task.DownImgAsynTask;
import com.huawei.colorband.af500.net.task.ListImgDownLoader;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.MomentsDateUtils;
import com.huawei.colorband.af500.utils.MomentsToSqlHelp;
import com.huawei.colorband.af500.utils.SpanTextUtils;
import com.huawei.colorband.af500.utils.TimeLineDataHelper;
import com.huawei.colorband.af500.views.CustomProgressDialog;
import com.huawei.colorband.af500.widgets.CommtEditText;
import com.huawei.colorband.af500.widgets.CommtImageView;
import com.huawei.colorband.af500.widgets.CommtTextView;
import com.huawei.colorband.af500.widgets.InnerListView;
import com.huawei.colorband.af500.widgets.MomentsPullListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the pull list's refresh callback, so a pull-down calls onRefresh, which starts paging
 * again from page 1.
 */
public class MomentsFragment extends Fragment implements MomentsPullListView.OnRefreshListener {

	Activity activity;
	View view;
	
	private MomentsPullListView listView;
	private List<SocialListItem> datas;
	private MomentsAdapter adapter;
	private ListImgDownLoader lidl;
	RelativeLayout footerView;
	
	// 加载更多的标识位：正常，正在加载，加载完成
	public static final int LMVS_NORMAL = 0;
	public static final int LMVS_LOADING = 1;
	public static final int LMVS_OVER = 2;
	private TextView moreText;
	private ProgressBar moreProgressBar;
	/**
	 * Page number sent with each timeline request, starting at 1. It only advances when a full
	 * page of NUM_PER_PAGE items arrives, so a short page leaves it unchanged.
	 */
	private int page;
	/**
	 * A page with fewer items than this marks the end of the list. For example, 3 items set
	 * LMVS_OVER, while 5 items move page from 1 to 2.
	 */
	public static final int NUM_PER_PAGE = 5;

	/**
	 * shareKey names the target post, commentedId the user being answered, and commtId the comment
	 * being replied to ("0" for a top-level comment). All three are read when the send button is
	 * tapped.
	 */
	private String shareKey;
	private String commentedId;
	private String commtId;
	/**
	 * Holds which action the next post or delete result belongs to. It is set when the user clicks
	 * and read again in each task's onPostExecute, not captured when the task starts.
	 */
	private int flag = 0;
	public static final int COMMENT = 1;
	public static final int REPLY = 2;
	public static final int PRAISE = 3;
	
	/**
	 * Id of the comment or praise being removed. DelCommtAsyncTask matches list entries against it
	 * when its result arrives.
	 */
	private String deleteId;
	
	private RelativeLayout commtLayout;
	private CommtEditText commtContent;
	private InputMethodManager manager;
	
	private MomentsHeader header;
	/**
	 * Maps user id to display name, merged from each successful page. It turns a clicked praise
	 * name back into a user id and names the person a reply answers.
	 */
	private Map<String,String> usernameMap;
	private Map<String,String> userimgurlMap;
	
	private LayoutInflater myInflater;
	
	/**
	 * True until the first timeline result is handled. Only while it is true does a timeline load
	 * show the progress dialog.
	 */
	private boolean isFirstLoad;
	/**
	 * topHeadHeight and commtHeight are set from 105 dp and 44 dp in onActivityCreated.
	 * scrollHeight adds up how far the list was scrolled to keep the touched row above the input
	 * bar, and that scroll is undone when focus leaves.
	 */
	private int topHeadHeight;
	private int scrollHeight = 0;
	private int commtHeight;
	private boolean isSecond = false;

	/**
	 * Acts only when the list's bottom edge moves, as it does when the soft keyboard opens or
	 * closes. While the input has focus, it turns the last touch Y (kept in CacheMap under
	 * "lastDownY") into list coordinates and adds up how far that point lies below the new bottom.
	 */
	private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (bottom != oldBottom) {
				if (commtContent.isFocused()) {
					String touchYStr = CacheMap.getInstance().get("lastDownY");
					if (touchYStr != null) {
						// On the first pass delHeight is the screen height minus the old bottom
						// minus the header height; on the second pass it stays 50. Example: screen
						// 1920, oldBottom 1600 and topHeadHeight 315 give 5; then a touch at 1500
						// with commtHeight 132 gives touchY 1048, and a bottom of 900 adds 148.
						int delHeight = 50;
						if (!isSecond) {
							WindowManager wm = activity.getWindowManager();
							Display display = wm.getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							delHeight = size.y - oldBottom - topHeadHeight;
						}
						int touchY = Integer.valueOf(touchYStr) - topHeadHeight - commtHeight - delHeight;
						if (touchY > bottom) {
							scrollHeight += (touchY - bottom);
							// Storing the new bottom as the last touch makes the next pass measure
							// from this edge and not from the original touch.
							CacheMap.getInstance().set("lastDownY", bottom + "");
						}
						// Scrolling happens only on every second bottom change. The first change
						// just records the distance; the second adds the bar height plus 20 and
						// scrolls over 200 ms.
						if (isSecond) {
							isSecond = false;
							scrollHeight += (commtHeight + 20);
							listView.smoothScrollBy(scrollHeight, 200);
						} else {
							isSecond = true;
						}
					}
				} else {
					// Focus has left the input, so the scroll is reversed at once by the total
					// amount, and both counters are reset for the next time.
					if (scrollHeight != 0) {
						listView.smoothScrollBy(0 - scrollHeight, 0);
					}
					scrollHeight = 0;
					isSecond = false;
				}
			}
		}
	};

	class MomentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ViewHolder tag, so every listener, image and visibility
			// below is set again on each bind to clear the previous item's state.
			ViewHolder viewHolder = null;
			final SocialListItem data;
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.friends_dynamic_list_item, null);

				viewHolder = new ViewHolder();
				assert convertView != null;
				viewHolder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.dynamic = (TextView) convertView.findViewById(R.id.latest_dynamic);

				viewHolder.btnShow = (Button) convertView.findViewById(R.id.btn_show);
				viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.cmt_btn_layout);
				viewHolder.btnZan = (ImageView) convertView.findViewById(R.id.btn_zan);
				viewHolder.praise = (TextView) convertView.findViewById(R.id.praise);
				viewHolder.btnComment = (CommtImageView) convertView.findViewById(R.id.btn_comment);

				viewHolder.subListView = (InnerListView) convertView.findViewById(R.id.sub_listview);

				viewHolder.datecomment = (LinearLayout) convertView.findViewById(R.id.datecomment);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			data = datas.get(position);

			viewHolder.userPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nameClickEvent(data.getUserid(), data.getUsername(), data.getUrl());
				}
			});
			viewHolder.userName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nameClickEvent(data.getUserid(), data.getUsername(), data.getUrl());
				}
			});
			// The placeholder is set first so a reused row doesn't keep the previous user's
			// picture. The view is tagged with the item's sharekey and handed to the loader.
			viewHolder.userPic.setImageResource(R.drawable.head_picture);
			// Download is skipped when the URL is null, empty or the literal "NULL".
			if (data.getUrl() != null && !"".equals(data.getUrl()) && !"NULL".equals(data.getUrl())) {
				viewHolder.userPic.setTag(data.getSharekey());
				downloadUserPic(data.getUrl(), data.getSharekey(), viewHolder.userPic);
			}

			viewHolder.userName.setText(data.getUsername());
			viewHolder.time.setText(MomentsDateUtils.buildDate1(activity, data.getDaterecord()));
			viewHolder.dynamic.setText(getString(R.string.dynamic_text) + data.getRecord());
			
			final ViewHolder holder = viewHolder;
			holder.btnShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides datecomment if commentLayout is on screen, otherwise shows it.
					if (holder.commentLayout.isShown()) {
						holder.datecomment.setVisibility(View.GONE);
					} else {
						holder.datecomment.setVisibility(View.VISIBLE);
					}
				}
			});

			// Joins the praising users' names, each followed by "、", then removes the last
			// separator and appends the praise_you text. Names A and B give "A、B" plus that
			// suffix.
			String praiseContent = "";
			List<SocialCmmtInfo> temps = data.getPraises();
			if (temps != null) {
				for (SocialCmmtInfo info : temps) {
					praiseContent += info.getUsername() + "、";
				}
			}
			// The icon is chosen by a substring test for the current user's name in the joined
			// names, before the suffix is added.
			if (praiseContent.contains(XUserManage.getUserName())) {
				viewHolder.btnZan.setImageResource(R.drawable.icon_cancel_praise);
			} else {
				viewHolder.btnZan.setImageResource(R.drawable.icon_praise);
			}
			holder.praise.setMovementMethod(LinkMovementMethod.getInstance());
			if (!"".equals(praiseContent)) {
				praiseContent = praiseContent.substring(0, praiseContent.length() - 1) + getString(R.string.praise_you);
			}
			// praiseContent is never null here, so an empty string is the case that hides the row.
			if (praiseContent == null || praiseContent.trim().equals("")) {
				holder.praise.setVisibility(View.GONE);
			} else {
				holder.praise.setVisibility(View.VISIBLE);
			}
			SpanTextUtils.setZanText(activity, viewHolder.praise, praiseContent, new  SpanTextUtils.ClickableSpanRunable() {
				
				@Override
				public void run(String name) {
					// Finds the user id of the clicked name by a linear search over usernameMap
					// values; the first matching key wins, and nothing opens if no name matches.
					if (name == null || "".equals(name)) {
						return;
					}
					String userid = "";
					Set<String> set = usernameMap.keySet();
					for (String key : set) {
						if (name.equals(usernameMap.get(key))) {
							userid = key;
							break;
						}
					}
					if (userid != null && !"".equals(userid)) {
						nameClickEvent(userid, name, userimgurlMap.get(userid));
					}
				}
			});
			viewHolder.btnZan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					zanClickEvent(data);
				}

				// Toggles the praise. If any praise's cmtid equals the current user id, that
				// praise is deleted with request type "7". Otherwise a praise is posted with type
				// "6", "1" in the sixth slot and empty content. flag is set first so the result
				// handlers patch praises, not comments.
				private void zanClickEvent(SocialListItem item) {
					flag = PRAISE;
					List<SocialCmmtInfo> infos = item.getPraises();
					if (infos != null) {
						// 已点赞则取消
						for (SocialCmmtInfo info : infos) {
							if (XUserManage.getUserId().equals(info.getCmtid())) {
								deleteId = info.getId();
								new DelCommtAsyncTask().execute("7", XUserManage.getUserId(), deleteId);
								return;
							}
						}
					} else {
						// Gives the item a list before the post is sent. PostCommtAsyncTask also
						// creates one if it is still missing.
						item.setPraises(new ArrayList<SocialCmmtInfo>());
					}
					new PostCommtAsyncTask().execute("6", XUserManage.getUserId(), data.getSharekey(),
							data.getUserid(), XUserManage.getUserId(), "1", "", "0", "0");
				}
			});
			// Opens the input bar with a hint naming the post's author and aims the next send at
			// the post itself, with commtId "0" and flag COMMENT.
			viewHolder.btnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commtLayout.setVisibility(View.VISIBLE);
					commtContent.requestFocus();
					commtContent.setHint(getString(R.string.comment) + data.getUsername());
					shareKey = data.getSharekey();
					commentedId = data.getUserid();
					commtId = "0";
					flag = COMMENT;
				}
			});

			// A new CommentsAdapter is built on every bind. The inner list is hidden when the item
			// has no comment list.
			CommentsAdapter commentsAdapter;
			if (data.getComments() != null) {
				commentsAdapter = new CommentsAdapter(data.getComments());
				viewHolder.subListView.setVisibility(View.VISIBLE);
			} else {
				commentsAdapter = new CommentsAdapter(new ArrayList<SocialCmmtInfo>());
				viewHolder.subListView.setVisibility(View.GONE);
			}
			viewHolder.subListView.setAdapter(commentsAdapter);

			return convertView;
		}
	}

	static class ViewHolder {
		ImageView userPic;
		TextView userName;
		TextView time;
		TextView dynamic;

		Button btnShow;
		LinearLayout commentLayout;
		ImageView btnZan;
		TextView praise;
		CommtImageView btnComment;

		InnerListView subListView;
		
		LinearLayout datecomment;
		
	}

	/**
	 * Draws each comment as one spanned line: the author, an optional reply word and target name,
	 * the text, and the date.
	 */
	private class CommentsAdapter extends BaseAdapter {

		List<SocialCmmtInfo> commtInfos;

		public CommentsAdapter(List<SocialCmmtInfo> comments) {
			this.commtInfos = comments;
		}

		@Override
		public int getCount() {
			return commtInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return commtInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommtViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new CommtViewHolder();
				convertView = myInflater.inflate(R.layout.friends_commt_list_item, null);

				assert convertView != null;
				viewHolder.content = (CommtTextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CommtViewHolder) convertView.getTag();
			}
			final SocialCmmtInfo commtInfo = commtInfos.get(position);
			String commitedName;
			String replyedName;
			String reply;
			// comefrom "1" marks a reply: the target's name is looked up from shareuserid in
			// usernameMap, and is blank when the map has no entry. Any other value is a plain
			// comment with no reply word or target.
			if (commtInfo.getComefrom().equals("1")) {
				if (usernameMap != null) {
					commitedName = usernameMap.get(commtInfo.getShareuserid()) == null ? "" : usernameMap.get(commtInfo.getShareuserid());
				} else {
					commitedName = "";
				}
				replyedName = commtInfo.getUsername();
				reply = getString(R.string.reply);
			} else {
				replyedName = commtInfo.getUsername();
				reply = "";
				commitedName = "";
			}
			String date = commtInfo.getDatecomment();
			date = MomentsDateUtils.buildDate(activity, date);
			viewHolder.content.setText("");
			viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
			// The three runnables handle taps on the author name, the target name and the comment
			// body, in that order.
			SpanTextUtils.setReplyListItem(viewHolder.content, replyedName, reply, commitedName + ": ",
					commtInfo.getComment(), date, 
					new Runnable() {
						@Override
						public void run() {
							nameClickEvent(commtInfo.getCmtid(), commtInfo.getUsername(), commtInfo.getUrl());
						}
					}, 
					new Runnable() {
						@Override
						public void run() {
							nameClickEvent(commtInfo.getShareuserid(), usernameMap.get(commtInfo.getShareuserid()),
									userimgurlMap.get(commtInfo.getShareuserid()));
						}
					},
					new Runnable() {
						@Override
						public void run() {
							subOnItemClick(commtInfo);
						}
					});
			// A tap anywhere on the row acts like a tap on the body.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					subOnItemClick(commtInfo);
				}
			});

			return convertView;
		}
	}

	static class CommtViewHolder {
		CommtTextView content;
	}

	/**
	 * flag becomes REPLY in both branches. On the user's own comment it asks to delete; otherwise
	 * it opens the input bar aimed at that comment, sending its id as commtId and its author as
	 * commentedId.
	 */
	public void subOnItemClick(SocialCmmtInfo commtInfo) {
		flag = REPLY;
		if (XUserManage.getUserId().equals(commtInfo.getCmtid())) {
			deleteDialog(commtInfo);
		} else {
			commtLayout.setVisibility(View.VISIBLE);
			commtContent.requestFocus();
			commtContent.setHint(getString(R.string.reply) + commtInfo.getUsername());
			shareKey = commtInfo.getSharekey();
			commentedId = commtInfo.getCmtid();
			commtId = commtInfo.getId();
		}
	}

	/**
	 * Opens FriendDetailActivity with the friend's id, image URL and name, and with flag "1".
	 */
	private void nameClickEvent(String userid, String username, String userimgurl) {
		Intent intent = new Intent(activity, FriendDetailActivity.class);
		intent.putExtra("friendid", userid);
		intent.putExtra("imgurl", userimgurl);
		intent.putExtra("name", username);
		intent.putExtra("flag", "1");
		startActivity(intent);
	}

	/**
	 * Records deleteId and shareKey before the request. DelCommtAsyncTask uses them to find the
	 * post and remove the comment and its replies.
	 */
	private void deleteCommit(SocialCmmtInfo commtInfo) {
		deleteId = commtInfo.getId();
		shareKey = commtInfo.getSharekey();
		new DelCommtAsyncTask().execute("7", XUserManage.getUserId(), deleteId);
	}

	/**
	 * Asks for confirmation; only the positive button deletes, and either button dismisses.
	 */
	private void deleteDialog(final SocialCmmtInfo commtInfo) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.warm_tips)
				.setMessage(R.string.delete_or_not)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCommit(commtInfo);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}

	/**
	 * Hands the URL, the id and the target view to ListImgDownLoader together with the list.
	 */
	private void downloadUserPic(String url, String id, ImageView iv) {
		lidl.imageLoader(url, id, iv, listView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout. All setup waits for onActivityCreated, because it needs
		// getActivity and getView.
		View rootView = inflater.inflate(R.layout.act_moments_friends_dynamic, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The task object is created before initControl, because initFromServer, reached from
		// initControl, executes it.
		activity = getActivity();
		view = getView();
		myInflater = activity.getLayoutInflater();
		lidl = new ListImgDownLoader(activity);
		page = 1;
		// Pixel sizes from dp, used by the layout listener's scroll calculation.
		topHeadHeight = CommonUtil.dip2px(activity, 105);
		commtHeight = CommonUtil.dip2px(activity, 44);

		getTimeLineAsyncTask = new GetTimeLineAsyncTask();
		initControl();
	}

	/**
	 * Sets up the input bar first, because the layout listener added next reads commtContent. The
	 * header is added before setAdapter.
	 */
	private void initControl() {
		initInputSoft();
		isFirstLoad = true;
		listView = (MomentsPullListView) view.findViewById(R.id.listView);
		listView.addOnLayoutChangeListener(layoutChangeListener);
		header = new MomentsHeader(activity, null);
		listView.addHeaderView(header.getHeader());
		datas = new ArrayList<SocialListItem>();
		usernameMap = new HashMap<String, String>();
		userimgurlMap = new HashMap<String,String>();
		adapter = new MomentsAdapter();
		listView.setAdapter(adapter);
		// The footer shows load state and, when tapped, loads the next page through
		// loadMoreListener.
		View fView = LayoutInflater.from(activity).inflate(R.layout.list_footview, null);
		footerView = (RelativeLayout) fView.findViewById(R.id.list_footview);
		moreProgressBar = (ProgressBar) fView.findViewById(R.id.footer_progress);
		moreText = (TextView) fView.findViewById(R.id.text_view);
		listView.addFooterView(footerView);
		
		listView.setonRefreshListener(this);
		listView.setInputSoftListener(inputSoftListener);
		footerView.setOnClickListener(loadMoreListener);
		// The first timeline load starts here, before the send button is wired.
		initFromServer();

		Button btnSend = (Button) view.findViewById(R.id.btn_send);
		btnSend.setOnClickListener(btnSendListener);
	}

	/**
	 * 下载头像并加载时空列表
	 */
	private void initFromServer() {
		// The user's head image is fetched only when its URL isn't blank or "null" in any letter
		// case, and its callbacks do nothing. The first page is then requested with values mapped
		// by position to Urls.SOCIAL_MY_FRIENDS_PARAMS.
		String cacheKey = XUserManage.getUserImgUrl();
		if (cacheKey != null && !"".equals(cacheKey.trim()) && !"null".equals(cacheKey.trim().toLowerCase())) {
			String url = XUserManage.getUserImgUrl();
			DownHeadImage task = new DownHeadImage(activity, new DownHeadImageHandler(), null);
			task.execute(url);
		}
		// An AsyncTask can only execute once, so a cancelled task is replaced before execute.
		if (getTimeLineAsyncTask.isCancelled()) {
			getTimeLineAsyncTask = new GetTimeLineAsyncTask();
		}
		getTimeLineAsyncTask.execute("5", XUserManage.getUserId(), "", String.valueOf(page), "2");
	}

	/**
	 * Both callbacks ignore the result.
	 */
	private class DownHeadImageHandler implements DownImgAsynTask.DownImageHandler {

		@Override
		public void handleSuccess(Bitmap result) {
		}

		@Override
		public void handleError(Bitmap result) {
		}
	}

	/**
	 * Gets the input method service, shows the keyboard when the comment field gains focus, and
	 * hides the bar when CommtEditText reports that it disappears.
	 */
	private void initInputSoft() {
		manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		commtLayout = (RelativeLayout) view.findViewById(R.id.commt_layout);
		commtContent = (CommtEditText) view.findViewById(R.id.commt_content);
		commtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		commtContent.setDisapearsListener(new CommtEditText.DisappearsListener() {

			@Override
			public void disapears() {
				commtLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Clears the list and redraws at once so old rows vanish while page 1 loads again.
		datas.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		cancelAsync();
		// cancelAsync has just cancelled any unfinished task, so the old task is always finished
		// or cancelled here, and a new one is always made.
		if (getTimeLineAsyncTask.getStatus() == AsyncTask.Status.FINISHED || getTimeLineAsyncTask.isCancelled()) {
			getTimeLineAsyncTask = new GetTimeLineAsyncTask();
		}
		getTimeLineAsyncTask.execute("5", XUserManage.getUserId(), "", String.valueOf(page), "2");
	}

	/**
	 * 更新加载布局
	 * 
	 * @param status
	 */
	private void updateLoadViewState(int status) {
		// Always ends the pull-refresh indicator first, then sets the footer. LMVS_LOADING leaves
		// the footer's enabled state as it was.
		listView.onRefreshComplete();
		switch (status) {
		case LMVS_NORMAL:
			moreProgressBar.setVisibility(View.GONE);
			moreText.setText(R.string.load_more);
			footerView.setEnabled(true);
			break;
		case LMVS_LOADING:
			moreProgressBar.setVisibility(View.VISIBLE);
			moreText.setText(R.string.loading);
			break;
		case LMVS_OVER:
			moreProgressBar.setVisibility(View.GONE);
			moreText.setText(R.string.no_more);
			// Once disabled, the footer stays disabled until the normal state is set again, as
			// after a refresh.
			footerView.setEnabled(false);
			break;
		default:
			break;
		}
	}

	// ----------------------获取时空--------------------------------------
	GetTimeLineAsyncTask getTimeLineAsyncTask;

	/**
	 * Loads one page of the timeline. Its result handler merges it into datas, the name maps, the
	 * header and the local store, or falls back to the stored copy.
	 */
	private class GetTimeLineAsyncTask extends AsyncTask<String, Void, SocialListJson> {

		@Override
		protected void onPreExecute() {
			if (isFirstLoad) {
				showProgessDialog();
			}
			super.onPreExecute();
		}

		@Override
		protected SocialListJson doInBackground(String... params) {
			if (!this.isCancelled()) {
				SocialListDao socialListDao = new SocialListDao(activity);
				// 创建请求数据字符串
				StringBuilder sb = new StringBuilder();
				// Builds "name=value&..." by pairing each value with the name at the same index,
				// then drops the trailing "&". Two values give "n0=5&n1=id", so the name array
				// needs at least as many entries as there are values.
				for (int i = 0; i < params.length; i++) {
					sb.append(Urls.SOCIAL_MY_FRIENDS_PARAMS[i]);
					sb.append("=");
					sb.append(params[i]);
					sb.append("&");
				}
				return socialListDao.mapperJson(sb.toString().substring(0, sb.toString().length() - 1));
			} else {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only the task still held in the field resets the footer, so a cancelled task that
			// has already been replaced leaves the UI alone.
			if (this == getTimeLineAsyncTask) {
				updateLoadViewState(LMVS_NORMAL);
			}
		}

		@Override
		protected void onPostExecute(SocialListJson result) {
			// Results of a cancelled task are dropped entirely.
			if (!this.isCancelled()) {
			super.onPostExecute(result);
			updateLoadViewState(LMVS_NORMAL);
			if (isFirstLoad) {
				closeProgessDialog();
				isFirstLoad = false;
			}
			// No response: with an empty list, stored items and ranks are shown if present; with
			// items already on screen, the list is marked as ended.
			if (result == null) {
				if (datas.size() == 0) {
					if(MomentsToSqlHelp.getMyMomentsFreindDatasFromSql() != null){
						// datas is replaced with a new list object. The adapter reads the field on
						// each call, so it picks up the change.
						datas = MomentsToSqlHelp.getMyMomentsFreindDatasFromSql();
						if(MomentsToSqlHelp.get3RankDataFromSql() != null){
							header.refresh(MomentsToSqlHelp.get3RankDataFromSql());
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					updateLoadViewState(LMVS_OVER);
				}
			} else if (Urls.isResultSuccess(result.getRetcode())) {
				TimeLineDataHelper helper = new TimeLineDataHelper(result);
				Map<String, String> usernameTempMap = helper.getUsernameMap();
				if (usernameTempMap != null) {
					usernameMap.putAll(helper.getUsernameMap());
				}
				if (helper.getUserimgurlMap() != null) {
					userimgurlMap.putAll(helper.getUserimgurlMap());
				}
				List<SocialListItem> temps = helper.getTimeLineList();
				if (temps != null) {
					datas.addAll(temps);
					adapter.notifyDataSetChanged();
					// Five items per page, so 4 items end paging, while 5 keep the footer active
					// and advance page for the next tap.
					if (temps.size() < NUM_PER_PAGE) {
						updateLoadViewState(LMVS_OVER);
					} else {
						updateLoadViewState(LMVS_NORMAL);
						page++;
					}
					MomentsToSqlHelp.saveMyMomentsFreindDatasToSql(datas);  //保存到本地数据库
				} else {
					updateLoadViewState(LMVS_OVER);
				}
				header.refresh(result.getFriendrank());
				MomentsToSqlHelp.save3RankDataToSql(result.getFriendrank());  //保存
			} else {
				// A server error falls back to stored data when the list is empty, and in both
				// branches it marks the list as ended.
				if (datas.size() == 0) {
					if(MomentsToSqlHelp.getMyMomentsFreindDatasFromSql() != null){
						datas = MomentsToSqlHelp.getMyMomentsFreindDatasFromSql();
						if(MomentsToSqlHelp.get3RankDataFromSql() != null){
							header.refresh(MomentsToSqlHelp.get3RankDataFromSql());
						}
						adapter.notifyDataSetChanged();
					}
					updateLoadViewState(LMVS_OVER);
				} else {
					updateLoadViewState(LMVS_OVER);
				}
			}
		  }
		}

	}

	/**
	 * 加载更多监听器
	 */
	private View.OnClickListener loadMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores a tap while the current task is pending or running and hasn't been
			// cancelled.
			if (getTimeLineAsyncTask.getStatus() != AsyncTask.Status.FINISHED && !getTimeLineAsyncTask.isCancelled()) {
				return;
			}
			updateLoadViewState(LMVS_LOADING);
			// Load-more uses a new task held in getTimeLineAsyncTask, so a tap while a load is
			// running is ignored and cancelAsync stops it.
			getTimeLineAsyncTask = new GetTimeLineAsyncTask();
			getTimeLineAsyncTask.execute("5", XUserManage
					.getUserId(), "", String.valueOf(page), "2");

		}
	};

	
	/**
	 * 评论监听
	 */
	private View.OnClickListener btnSendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empty text is rejected with a toast. Other text is URL-encoded before it goes into
			// the query, so "&" or "=" in it don't break the name=value pairs.
			if (commtContent.getText() == null || "".equals(commtContent.getText().toString())) {
				Toast.makeText(activity, R.string.comment_content_not_null, Toast.LENGTH_SHORT).show();
			} else {
				String content = URLEncoder.encode(commtContent.getText().toString());
				// COMMENT sends "0" in the eighth slot and REPLY sends "1"; with flag PRAISE
				// nothing is sent from this button.
				if (flag == COMMENT) {
					new PostCommtAsyncTask().execute("6", XUserManage.getUserId(), shareKey, commentedId, 
							XUserManage.getUserId(), "0", content, "0", commtId);
				} else if (flag == REPLY) {
					new PostCommtAsyncTask().execute("6", XUserManage.getUserId(), shareKey, commentedId, 
							XUserManage.getUserId(), "0", content, "1", commtId);
				}
			}
		}
	};
	

	/**
	 * Any touch-down on the list closes a visible input bar and hides the keyboard.
	 */
	MomentsPullListView.InputSoftListener inputSoftListener = new MomentsPullListView.InputSoftListener() {

		@Override
		public void hideInputSoft(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (commtLayout.getVisibility() == View.VISIBLE) {
					commtLayout.setVisibility(View.GONE);
					manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	};

	/**
	 * Posts a comment, reply or praise while the progress dialog is shown, then patches the
	 * matching post in datas according to flag.
	 */
	private class PostCommtAsyncTask extends AsyncTask<String, Void, SocialJson> {

		@Override
		protected void onPreExecute() {
			showProgessDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			SocialDao socialDao = new SocialDao(activity);
			// 创建请求数据字符串
			StringBuilder sb = new StringBuilder();
			// Same query building as the timeline task, with names from Urls.SOCIAL_COMMENT_PARAMS
			// matched to the nine values given by the callers.
			for (int i = 0; i < params.length; i++) {
				sb.append(Urls.SOCIAL_COMMENT_PARAMS[i]);
				sb.append("=");
				sb.append(params[i]);
				sb.append("&");
			}
			return socialDao.mapperJson(sb.toString().substring(0, sb.length() - 1));
		}

		@Override
		protected void onPostExecute(SocialJson result) {
			super.onPostExecute(result);
			closeProgessDialog();
			// The bar and keyboard are closed before the result is checked, so a failed post
			// closes them too.
			if (commtLayout.getVisibility() == View.VISIBLE) {
				commtLayout.setVisibility(View.GONE);
				manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (result == null) {
				Toast.makeText(activity, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
			} else if (Urls.isResultSuccess(result.getRetcode())) {
				// A successful result with no comment changes nothing and saves nothing. Otherwise
				// its first entry is the new record.
				if (result.getComment() == null || result.getComment().size() == 0) {
					return;
				}
				SocialCmmtInfo cmmtInfo = result.getComment().get(0);
				commtContent.setText("");
				// A comment is appended to the first post whose sharekey matches, and a list is
				// created if the post has none.
				if (flag == COMMENT) {
					for (SocialListItem item : datas) {
						if (!cmmtInfo.getSharekey().equals(item.getSharekey())) {
							continue;
						}
						if (item.getComments() == null) {
							item.setComments(new ArrayList<SocialCmmtInfo>());
						}
						item.getComments().add(cmmtInfo);
						break;
					}
					adapter.notifyDataSetChanged();
				} else if (flag == REPLY) {
					// A reply is inserted right after the comment whose id equals its replayid,
					// which keeps replies under their parent. If no parent matches, it isn't
					// added.
					for (SocialListItem item : datas) {
						if (cmmtInfo.getSharekey().equals(item.getSharekey())) {
							int size = item.getComments().size();
							for (int i = 0; i < size; i++) {
								SocialCmmtInfo info = item.getComments().get(i);
								if (cmmtInfo.getReplayid().equals(info.getId())) {
									item.getComments().add(i+1, cmmtInfo);
									break;
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else if (flag == PRAISE) {
					for (SocialListItem item : datas) {
						if (cmmtInfo.getSharekey().equals(item.getSharekey())) {
							if (item.getPraises() == null) {
								item.setPraises(new ArrayList<SocialCmmtInfo>());
							}
							item.getPraises().add(cmmtInfo);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// After any successful patch the whole list is saved to the local store.
				MomentsToSqlHelp.saveMyMomentsFreindDatasToSql(datas);  //保存
			} else {
				Toast.makeText(activity, result.getInfo(), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Sends request type "7" with the user id and deleteId, named by
	 * Urls.SOCIAL_DELCOMMENT_PARAMS, then removes the entry from datas.
	 */
	private class DelCommtAsyncTask extends AsyncTask<String, Void, SocialJson> {

		@Override
		protected void onPreExecute() {
			showProgessDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			SocialDao socialDao = new SocialDao(activity);
			// 创建请求数据字符串
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				sb.append(Urls.SOCIAL_DELCOMMENT_PARAMS[i]);
				sb.append("=");
				sb.append(params[i]);
				sb.append("&");
			}
			return socialDao.mapperJson(sb.toString().substring(0, sb.length() - 1));
		}

		@Override
		protected void onPostExecute(SocialJson result) {
			closeProgessDialog();
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(activity, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
			} else if (Urls.isResultSuccess(result.getRetcode())) {
				// flag REPLY is set by subOnItemClick before a comment delete, and flag PRAISE by
				// the praise button before an unpraise.
				if (flag == REPLY) {
					for (SocialListItem item : datas) {
						if (shareKey.equals(item.getSharekey())) {
							List<SocialCmmtInfo> comments = item.getComments();
							if (comments != null) {
								// 删除该评论及其后续回复
								List<String> removedIds = new ArrayList<String>();
								// Removes the deleted comment and then every later comment whose
								// reply id is in removedIds, so replies to replies go too; i is
								// stepped back after each removal so the shifted next item is not
								// skipped.
								for (int i = 0; i < comments.size(); i++) {
									SocialCmmtInfo info = comments.get(i);
									// Example: comments [A, B replying to A, C, D replying to B],
									// deleting A. A goes, then B because A was removed, then C
									// stays, then D goes because B was removed, leaving [C].
									if (deleteId.equals(info.getId())) {
										removedIds.add(info.getId());
										comments.remove(info);
										i--;
									} else if (removedIds.contains(info.getReplayid())){
										removedIds.add(info.getId());
										comments.remove(info);
										i--;
									}
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else if (flag == PRAISE) {
					// In each post, the first praise with the deleted id is removed, and the loop
					// breaks right after the removal so the for-each doesn't go on over a changed
					// list.
					for (SocialListItem item : datas) {
						List<SocialCmmtInfo> praises = item.getPraises();
						if (praises != null) {
							for (SocialCmmtInfo info : praises) {
								if (deleteId.equals(info.getId())) {
									praises.remove(info);
									break;
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				MomentsToSqlHelp.saveMyMomentsFreindDatasToSql(datas);  //保存
			} else {
				Toast.makeText(activity, result.getInfo(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Created lazily on first use and then reused for every task.
	 */
	private CustomProgressDialog progressDialog = null;

	private void showProgessDialog() {
		// The dialog and its fixed message are set up once, and later calls only show it again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);
			progressDialog.setMessage("正在加载中...", false);
		}
		progressDialog.show();
	}

	private void closeProgessDialog() {
		// Does nothing if the dialog was never created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Stops any unfinished timeline load before the fragment goes away.
		cancelAsync();
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A load cut off by onStop (first page or load-more) runs again for the same page.
		if (getTimeLineAsyncTask != null && getTimeLineAsyncTask.isCancelled()) {
			getTimeLineAsyncTask = new GetTimeLineAsyncTask();
			getTimeLineAsyncTask.execute("5", XUserManage.getUserId(), "", String.valueOf(page), "2");
		}
	}

	@Override
	public void onStop() {
		// The timeline load is cancelled when the fragment stops, and onStart runs it again.
		cancelAsync();
		super.onStop();
	}

	/**
	 * Cancels a pending or running timeline task, with interrupt, and closes the dialog. A
	 * finished task is left uncancelled, so onStart won't run it again.
	 */
	private void cancelAsync() {
		if (getTimeLineAsyncTask != null && getTimeLineAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			getTimeLineAsyncTask.cancel(true);
			closeProgessDialog();
		}
	}

}
