/*
 * Builds and queues POST requests to the app's server through two Volley request queues held by
 * one lazily created shared instance. Each public method fills a map of string form fields and
 * picks a relative path and a Result subclass. It then calls a private helper, which prefixes
 * Constants.HOST, pairs the result class with the caller's callback in a ResponseListener, tags
 * the request and enqueues it. Plain forms go to the main queue; methods with a local file use a
 * multipart request on a second queue built with MultiPartStack. Requests are tagged with the
 * simple class name last passed to getInstance, which cancel(context) matches against, and
 * terminate stops both queues and drops the shared instance.
 */
package com.ixsatro.orangecow.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.config.Constants;
import com.ixsatro.orangecow.http.rs.ActivityShareResult;
import com.ixsatro.orangecow.http.rs.AddTagResult;
import com.ixsatro.orangecow.http.rs.AlbumListResult;
import com.ixsatro.orangecow.http.rs.AlbumUploadResult;
import com.ixsatro.orangecow.http.rs.AnchorBannerResultList;
import com.ixsatro.orangecow.http.rs.AnchorGiftResult;
import com.ixsatro.orangecow.http.rs.AnchorHouseResult;
import com.ixsatro.orangecow.http.rs.AnchorInfoResult;
import com.ixsatro.orangecow.http.rs.AnchorInitialInfoResult;
import com.ixsatro.orangecow.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.orangecow.http.rs.CatLiveResult;
import com.ixsatro.orangecow.http.rs.CatLiveResultList;
import com.ixsatro.orangecow.http.rs.CheckVerifiedResult;
import com.ixsatro.orangecow.http.rs.CollectVideoResult;
import com.ixsatro.orangecow.http.rs.CommentListResult;
import com.ixsatro.orangecow.http.rs.CommentaryListResult;
import com.ixsatro.orangecow.http.rs.ConfigResult;
import com.ixsatro.orangecow.http.rs.DefaultUserResult;
import com.ixsatro.orangecow.http.rs.GameDownloadInfoResult;
import com.ixsatro.orangecow.http.rs.GameResult;
import com.ixsatro.orangecow.http.rs.GameResultList;
import com.ixsatro.orangecow.http.rs.GiftNumDescResultList;
import com.ixsatro.orangecow.http.rs.GuardianStarResult;
import com.ixsatro.orangecow.http.rs.HotGameRecommendResult;
import com.ixsatro.orangecow.http.rs.HotSreachKeyResultList;
import com.ixsatro.orangecow.http.rs.HotWordsListResult;
import com.ixsatro.orangecow.http.rs.HouseInfoResult;
import com.ixsatro.orangecow.http.rs.IndexRecommendVideoResult;
import com.ixsatro.orangecow.http.rs.InfoResultList;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.LiveInfoResult;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.http.rs.LiveSearchResultList;
import com.ixsatro.orangecow.http.rs.LiveUserResultList;
import com.ixsatro.orangecow.http.rs.LiveVideoResult;
import com.ixsatro.orangecow.http.rs.OrderDetailResult;
import com.ixsatro.orangecow.http.rs.OrderRecordResultList;
import com.ixsatro.orangecow.http.rs.OrderResult;
import com.ixsatro.orangecow.http.rs.OriginalCommentListResult;
import com.ixsatro.orangecow.http.rs.PayPriceOptionResultList;
import com.ixsatro.orangecow.http.rs.ProductResultList;
import com.ixsatro.orangecow.http.rs.PushTokenResult;
import com.ixsatro.orangecow.http.rs.QiNiuResult;
import com.ixsatro.orangecow.http.rs.RankingResultList;
import com.ixsatro.orangecow.http.rs.RechargeTypeResultList;
import com.ixsatro.orangecow.http.rs.RecommendActResult;
import com.ixsatro.orangecow.http.rs.RecommendVideoResult;
import com.ixsatro.orangecow.http.rs.ReprintResult;
import com.ixsatro.orangecow.http.rs.Result;
import com.ixsatro.orangecow.http.rs.RootToolsResult;
import com.ixsatro.orangecow.http.rs.SearchTagResult;
import com.ixsatro.orangecow.http.rs.SignInResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.SwitchResultList;
import com.ixsatro.orangecow.http.rs.TagResult;
import com.ixsatro.orangecow.http.rs.TaskResult;
import com.ixsatro.orangecow.http.rs.UserMsgCountResult;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.http.rs.UserResultList;
import com.ixsatro.orangecow.http.rs.UserTokenResult;
import com.ixsatro.orangecow.http.rs.VersionResult;
import com.ixsatro.orangecow.http.rs.VideoDetailResult;
import com.ixsatro.orangecow.http.rs.VideoResult;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.http.rs.WelcomeInfoResult;
import com.ixsatro.orangecow.http.rs.WxPayInfoResult;
import com.ixsatro.orangecow.http.rs.XmppConfigResult;
import com.ixsatro.orangecow.model.AnchorDefaultInfo;
import com.ixsatro.orangecow.model.AnchorHouse;
import com.ixsatro.orangecow.model.CheckVerified;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.Util;
import com.ixsatro.orangecow.tools.Validator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Every public endpoint method ends in one of the private post helpers, and each helper reads the
 * current tag from mRequestTag at the moment it builds the request, so the tag depends on which
 * caller last went through getInstance.
 */
public class Request {
	private static final String TAG = Request.class.getSimpleName();

	/**
	 * Created by getInstance and reset by terminate, so the next getInstance builds a new one.
	 */
	private static Request sRequest;
	/**
	 * The application context captured at construction is used to build both queues and is passed
	 * into every request object; getModuleSwitch and checkVersion also read app version data
	 * through it.
	 */
	private Context mContext;
	/**
	 * Queue for plain form posts; both the plain postRequest overload and postRequestDami add to
	 * it.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Queue used only by the multipart postRequest overload; it is created with a MultiPartStack
	 * and the value 1, where the plain queue gets the pool size.
	 */
	private RequestQueue mFileRequestQueue;
	/**
	 * This tag is stamped onto each new request and overwritten on every getInstance call, so it
	 * names the class of the most recent caller of getInstance, which is not necessarily the
	 * object issuing the request.
	 */
	private String mRequestTag;
	/**
	 * ORDER and LIMIT have package visibility rather than private, so other code in this package
	 * can use the same parameter names; the key constants below are private.
	 */
	static final String ORDER = "order";
	static final String LIMIT = "limit";
	/**
	 * These are form field names shared by many endpoint methods. Several methods also write the
	 * same names as literals such as "uid", "oid", "type" or "limit", which produce identical map
	 * keys.
	 */
	private static final String CID = "cid";
	private static final String OID = "oid";
	private static final String TYPE = "type";
	private static final String UID = "uid";
	private static final String ID = "id";

	/**
	 * Returns the one shared instance; the application context of the first call is the one kept for
	 * the instance's lifetime, and later calls only retag it. Every request posted after this call
	 * carries this context's class name as its tag, so call getInstance right before issuing
	 * requests, otherwise cancel(context) will not match them.
	 */
	public static Request getInstance(Context context) {
		// The instance is created on first use only, and the pool size 5 is fixed here and handed
		// to the constructor.
		if (sRequest == null) {
			// Because the application context is passed instead of the caller, the long-lived
			// shared instance does not keep the calling activity or other short-lived context
			// alive.
			sRequest = new Request(context.getApplicationContext(), 5);
		}
		// This runs on every call, including the first, so a reused instance still takes the
		// caller's name as its tag. Example: getInstance(activityA), then getInstance(activityB)
		// before A posts, makes A's next request carry B's name, and cancel(activityA) will not
		// remove it.
		sRequest.setRequestTag(context.getClass().getSimpleName());
		return sRequest;
	}

	/**
	 * Both queues are built here at once: the file queue with a MultiPartStack and 1, and the
	 * plain queue with the given poolSize.
	 */
	private Request(Context context, int poolSize) {
		mContext = context;
		mFileRequestQueue = Volley.newRequestQueue(context,
				new MultiPartStack(), 1);
		mRequestQueue = Volley.newRequestQueue(context, poolSize);
	}

	public void setRequestTag(String requestTag) {
		mRequestTag = requestTag;
	}

	/**
	 * Requests are matched by simple class name, so this removes requests from any object whose
	 * class has that name. It does not remove requests posted while another caller's tag was
	 * current. The same name is cancelled in both the plain and the file queue.
	 */
	public void cancel(Context context) {
		String tag = context.getClass().getSimpleName();
		System.out.println("===cancel====" + "tag[" + tag + "]");
		mRequestQueue.cancelAll(tag);
		mFileRequestQueue.cancelAll(context.getClass().getSimpleName());
	}

	/**
	 * sRequest is cleared here, so the next getInstance builds a new instance with running queues.
	 */
	public void terminate() {
		// Both queues are stopped before the static reference is cleared. A caller that still
		// holds this old instance afterwards has only stopped queues, while getInstance hands out
		// the new one.
		mRequestQueue.stop();
		mFileRequestQueue.stop();
		sRequest = null;
	}

	/**
	 * Plain-post path. It prefixes Constants.HOST to the relative path, which may already carry a
	 * query string such as ?ysx_api_version=2.0. It then pairs the result class with the callback
	 * in a ResponseListener, tags the request with the current mRequestTag and enqueues it on the
	 * plain queue. Several endpoint methods pass null params when they send no fields.
	 */
	private <T, V extends Result<T>> void postRequest(String url,
			Map<String, String> params, Class<V> c,
			ResultCallback<V> resultCallback) {
		GameShowRequest<V> gameShowRequest = new GameShowRequest<V>(mContext,
				Constants.HOST + url, params, new ResponseListener(c,
						resultCallback));
		gameShowRequest.setTag(mRequestTag);
		System.out.println("===postRequest====" + "tag[" + mRequestTag + "]");
		mRequestQueue.add(gameShowRequest);
	}
	/**
	 * This helper works the same as the plain postRequest, except that the url is used exactly as
	 * given, without Constants.HOST, so it expects a complete address.
	 */
	private <T, V extends Result<T>> void postRequestDami(String url,
			Map<String, String> params, Class<V> c,
			ResultCallback<V> resultCallback) {
		GameShowRequest<V> gameShowRequest = new GameShowRequest<V>(mContext,
				url, params, new ResponseListener(c,
						resultCallback));
		gameShowRequest.setTag(mRequestTag);
		System.out.println("===postRequest====" + "tag[" + mRequestTag + "]");
		mRequestQueue.add(gameShowRequest);
	}

	/**
	 * Multipart path. It uses the same host prefix, listener and tagging as the plain overload,
	 * attaches the file under fileKey and enqueues on the file queue. Most callers here check that
	 * the file exists and fall back to the plain overload, but uploadPhoto and saveVideoData
	 * always come here.
	 */
	private <T, V extends Result<T>> void postRequest(String url,
			Map<String, String> params, String fileKey, File file,
			Class<V> c, ResultCallback<V> resultCallback) {
		MultiPartRequest<V> multiPartRequest = new MultiPartRequest<V>(
				mContext, Constants.HOST + url, params, new ResponseListener(
						c, resultCallback));
		multiPartRequest.addFile(fileKey, file);
		multiPartRequest.setTag(mRequestTag);
		System.out.println("===postRequest====" + "tag[" + mRequestTag + "]");
		mFileRequestQueue.add(multiPartRequest);
	}

	/**
	 * Looks a video up by numeric id under the id key; the overload below asks the same endpoint
	 * by md5key instead. Both send uid under oid.
	 */
	public void loadVideoDetail(int vid, int uid,
			ResultCallback<VideoDetailResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ID, String.valueOf(vid));
		params.put(OID, String.valueOf(uid));

		postRequest("/v2_video/detail?ysx_api_version=2.0", params,
				VideoDetailResult.class, resultCallback);
	}

	public void loadVideoDetail(String md5key, int uid,
			ResultCallback<VideoDetailResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("md5key", md5key);
		params.put(OID, String.valueOf(uid));
		postRequest("/v2_video/detail?ysx_api_version=2.0", params,
				VideoDetailResult.class, resultCallback);
	}
	
	/**
	 * The collection list is paged only through limit, which is sent together with the user under
	 * oid.
	 */
	public void loadCollectVideoList(int limit, int uid,
			ResultCallback<CollectVideoResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		params.put(OID, String.valueOf(uid));
		postRequest("/v2_collect?ysx_api_version=2.0",
				params, CollectVideoResult.class, resultCallback);
	}
	
	/**
	 * The userID argument is the value sent as anchor_id; the house comes back as an
	 * AnchorHouseResult.
	 */
	public void loadAnchorHouse(int userID,ResultCallback<AnchorHouseResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(userID));
		postRequest("/v2_anchor/get_anchor_house?ysx_api_version=2.0",
				params, AnchorHouseResult.class, resultCallback);
	}
	
	/**
	 * The numeric house fields are converted with String.valueOf, while name and description are
	 * put exactly as the model returns them.
	 */
	public void updateAnchorHouse(AnchorHouse anchorHouse,File file,ResultCallback<SimpleResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorHouse.getAnchor_id()));
		params.put(CID, String.valueOf(anchorHouse.getCid()));
		params.put(TYPE, String.valueOf(anchorHouse.getType()));
		params.put("vid", String.valueOf(anchorHouse.getVid()));
		params.put("name", anchorHouse.getName());
		params.put("description", anchorHouse.getDescription());
		params.put("orientation", String.valueOf(anchorHouse.getOrientation()));
		// The image is uploaded only when the file is non-null and exists on disk. Otherwise the
		// same fields go as a plain form post, so with a null or missing file only the text fields
		// are sent.
		if(file != null && file.exists()){
			postRequest("/v2_anchor/update_anchor_house?ysx_api_version=2.0",
					params,"file", file ,SimpleResult.class,resultCallback);
		}else{
			postRequest("/v2_anchor/update_anchor_house?ysx_api_version=2.0",
					params, SimpleResult.class, resultCallback);
		}
	}

	public void loadReprintDetail(int id, int uid, int userId,
			ResultCallback<ReprintResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));
		params.put(LIMIT, String.valueOf(userId));

		postRequest("/v2_reprint/detail?ysx_api_version=2.0", params,
				ReprintResult.class, resultCallback);
	}

	/**
	 * This is a paged comment list for one reprint; the literal "limit" key is the same string as
	 * LIMIT.
	 */
	public void loadReprintComments(int id, int uid, int limit,
			ResultCallback<CommentListResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));
		params.put("limit", String.valueOf(limit));
		postRequest("/v2_reprint/get_reprint_comment?ysx_api_version=2.0", params,
				CommentListResult.class, resultCallback);
	}

	/**
	 * Hot comments take no paging field, only the reprint id and oid.
	 */
	public void loadReprintHotComments(int id, int uid,
			ResultCallback<CommentListResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));

		postRequest("/v2_reprint/get_reprint_hot_comment?ysx_api_version=2.0", params,
				CommentListResult.class, resultCallback);
	}

	/**
	 * The game id travels as cid. loadVideoByAuthor below uses the same endpoint family but sends
	 * the author under uid.
	 */
	public void loadVideoBySameGame(int id, int uid, int limit,
			ResultCallback<VideoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(CID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));
		params.put(LIMIT, String.valueOf(limit));
		postRequest("/v2_video/get_game_video?ysx_api_version=2.0",
				params, VideoResultList.class, resultCallback);
	}
	
	/**
	 * 获取作者其它视频
	 * @param id
	 * @param uid
	 * @param limit
	 * @param resultCallback
	 */
	public void loadVideoByAuthor(int id, int uid, int limit,
			ResultCallback<VideoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));
		params.put(LIMIT, String.valueOf(limit));
		postRequest("/v2_video/get_user_video?ysx_api_version=2.0",
				params, VideoResultList.class, resultCallback);
	}
	
	/**
	 * The path here has no ysx_api_version query, unlike most endpoints in this class, and type is
	 * the only field sent.
	 */
	public void loadHotSreachKey(int type,ResultCallback<HotSreachKeyResultList> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(type));
		postRequest("/hot_search/get_hot_search",
				params, HotSreachKeyResultList.class, resultCallback);
	}
	
	/**
	 * Only the user id is sent, under uid; the result type is DefaultUserResult rather than the
	 * UserResult used by loadUserInfo.
	 */
	public void loadDefaultUserInfo(int uid,ResultCallback<DefaultUserResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(uid));
		postRequest("/v2_user/get_user_default_info?ysx_api_version=2.0",
				params, DefaultUserResult.class, resultCallback);
	}
	
	/**
	 * For getters that return objects, String.valueOf turns a null value into the four-character
	 * text "null" instead of leaving the field out. For example, a user whose city is null sends
	 * city=null. Only the avatar below is treated as optional.
	 */
	public void saveUserInfo(User user,ResultCallback<IntegralResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(user.getUid()));
		params.put("nick", String.valueOf(user.getNick()));
		params.put("nature", String.valueOf(user.getNature()));
		params.put("sex", String.valueOf(user.getSex()));
		params.put("birthday", String.valueOf(user.getBirthday()));
		params.put("signature", String.valueOf(user.getSignature()));
		params.put("province", String.valueOf(user.getProvince()));
		params.put("city", String.valueOf(user.getCity()));
		params.put("area", String.valueOf(user.getArea()));
		// head_image_url is treated as a local file path. When it names an existing file, the form
		// is sent multipart with the image under "file" and the method returns early. An empty
		// path, a remote address or a missing file falls through to the plain post with no image.
		String imagePath=user.getHead_image_url();
		if(!TextUtils.isEmpty(imagePath)){
			File file = new File(imagePath);
			if(file != null && file.exists()){
				 postRequest("/v2_user/save_user_info?ysx_api_version=2.0",params, "file", file, IntegralResult.class, resultCallback);
				 return;
			}
		}
		postRequest("/v2_user/save_user_info?ysx_api_version=2.0", params, IntegralResult.class, resultCallback);
	}
	
	/**
	 * No fields are sent; the welcome image request carries null params.
	 */
	public void loadWelcomeImage(ResultCallback<WelcomeInfoResult> resultCallback){
		postRequest("/v2_index/get_run_image?ysx_api_version=2.0", null,
				WelcomeInfoResult.class, resultCallback);
	}

	/**
	 * The login name is sent under mobile when Validator accepts it as a mobile number and
	 * otherwise under username, never under both.
	 */
	public void login(User user, ResultCallback<UserResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		String userName = user.getUsername();
		if (Validator.isMobileNum(userName)) {
			params.put("mobile", userName);
		} else {
			params.put("username", userName);
		}

		// These fields are put exactly as the getters return them, so null values go into the map
		// as null rather than as the text "null".
		params.put("userpwd", user.getUserpwd());
		params.put("type", user.getType());
		params.put("openid", user.getOpenid());
		params.put("nickname", user.getNick());
		params.put("sex", String.valueOf(user.getSex()));
		params.put("user_avatars", user.getHead_image_url());
				
		// The caller's callback is wrapped so that the password given here can be set on the user
		// object the server returns before that user is stored; see LoginResultCallback.
		postRequest("/v2_user/login?ysx_api_version=2.0", params, UserResult.class,
				new LoginResultCallback(user.getUserpwd(), resultCallback));
	}

	public void getUserMsgTotal(int uid,
			ResultCallback<UserMsgCountResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		postRequest("/v2_user/get_user_message_total?ysx_api_version=2.0", params,
				UserMsgCountResult.class, resultCallback);
	}

	public void praise(int id, int uid, int type,
			ResultCallback<IntegralResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(id));
		params.put("from_uid", String.valueOf(uid));
		params.put(ID, String.valueOf(type));
		postRequest("/v2_up/add?ysx_api_version=2.0", params, IntegralResult.class,
				resultCallback);
	}

	/**
	 * The id argument is the one sent under the uid key, and the uid argument goes under oid.
	 */
	public void loadUserInfo(int id, int uid,
			ResultCallback<UserResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));
		postRequest("/v2_user/get_user_info_by_uid?ysx_api_version=2.0", params,
				UserResult.class, resultCallback);
	}

	/**
	 * The callback is a raw ResultCallback because the result class is chosen from type below. The
	 * caller must therefore pass a callback that accepts the class its type selects.
	 */
	public void loadDataByGame(int type, long id, int uid, int limit, int order,
			ResultCallback resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(type));
		params.put(OID, String.valueOf(uid));
		params.put(CID, String.valueOf(id));
		params.put(LIMIT, String.valueOf(limit));
		// order is sent only when positive; zero or a negative value leaves the field out of the
		// form.
		if(order>0){
			params.put(ORDER, String.valueOf(order));
		}
		
		// All three cases post to the same endpoint and differ only in result class: type 1 gives
		// VideoResultList, 2 gives UserResultList and 3 gives CommentListResult. Any other type
		// builds the map but posts nothing, so the callback is never invoked.
		switch (type) {
		case 1:
			postRequest("/v2_game/get_game_list?ysx_api_version=2.0", params,
					VideoResultList.class, resultCallback);
			break;
		case 2:
			postRequest("/v2_game/get_game_list?ysx_api_version=2.0", params,
					UserResultList.class, resultCallback);
			break;
		case 3:
			postRequest("/v2_game/get_game_list?ysx_api_version=2.0", params,
					CommentListResult.class, resultCallback);
			break;
		default:
			break;
		}

	}

	/**
	 * This uses the same endpoint as loadDataByGame with type fixed at 4, a value loadDataByGame
	 * does not handle, and sends no limit field.
	 */
	public void loadGameHotComment(long id, int uid,
			ResultCallback<CommentListResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(4));
		params.put(OID, String.valueOf(uid));
		params.put(CID, String.valueOf(id));
		postRequest("/v2_game/get_game_list?ysx_api_version=2.0", params,
				CommentListResult.class, resultCallback);
	}
	
	/**
	 * Unlike loadGameHotComment, this uses the video endpoint and sends the video under id.
	 */
	public void loadVideoHotComment(int id, int uid,
			ResultCallback<CommentListResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(uid));
		params.put(ID, String.valueOf(id));
		postRequest("/v2_video/get_video_hot_comment?ysx_api_version=2.0", params,
				CommentListResult.class, resultCallback);
	}
	/**
	 * The long game id is formatted with String.valueOf and sent as cid, as in the other game
	 * methods.
	 */
	public void loadGameInfo(long id, int uid,
			ResultCallback<GameResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(CID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));
		postRequest("/v2_game/get_game_info?ysx_api_version=2.0", params,
				GameResult.class, resultCallback);
	}

	/**
	 * This follows the same pattern as loadDataByGame but targets the user list endpoint, and its
	 * ordering value goes under sort rather than order.
	 */
	public void loadDataByUid(int id, int uid, int type, int limit, int order,
			ResultCallback resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(id));
		params.put(OID, String.valueOf(uid));
		params.put(TYPE, String.valueOf(type));
		params.put(LIMIT, String.valueOf(limit));
		if (order > 0) {
			params.put("sort", String.valueOf(order));
		}
		// the type decides which result class the list is parsed into
		switch (type) {
		// Mapping: type 1 gives VideoResultList, 3 and 6 give UserResultList, and 4 gives
		// GameResultList. Types such as 2 or 5 fall to default, post nothing and leave the
		// callback uncalled.
		case 1:
			postRequest("/v2_user/get_user_list?ysx_api_version=2.0", params,
					VideoResultList.class, resultCallback);
			break;
		case 3:
		case 6:
			postRequest("/v2_user/get_user_list?ysx_api_version=2.0", params,
					UserResultList.class, resultCallback);
			break;
		case 4:
			postRequest("/v2_user/get_user_list?ysx_api_version=2.0", params,
					GameResultList.class, resultCallback);
			break;
		default:
			break;
		}

	}

	public void getCloudVideo(int uid, int curPage, int size,
			ResultCallback<VideoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(uid));
		params.put(ORDER, String.valueOf(curPage));
		params.put(LIMIT, String.valueOf(size));
		postRequest("/v2_video/get_cloud_video?ysx_api_version=2.0", params,
				VideoResultList.class, resultCallback);
	}

	/**
	 * The game follow sends type 1 with the game as cid, and the user follow below sends type 2
	 * with to_uid. Neither path carries the version query.
	 */
	public void withFocusGame(int uid, long gameId,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(1));
		params.put("from_uid", String.valueOf(uid));
		params.put(CID, String.valueOf(gameId));
		postRequest("/common/with_focus", params,
				SimpleResult.class, resultCallback);
	}
	public void withFocusUser(int uid, int v_userId,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(2));
		params.put("from_uid", String.valueOf(uid));
		params.put("to_uid", String.valueOf(v_userId));
		postRequest("/common/with_focus", params,
				SimpleResult.class, resultCallback);
	}

	/**
	 * This sends the same fields as withFocusGame, but to cancel_focus.
	 */
	public void cancelFocusGame(int uid, long v_gameId,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(1));
		params.put("from_uid", String.valueOf(uid));
		params.put(CID, String.valueOf(v_gameId));
		postRequest("/common/cancel_focus", params,
				SimpleResult.class, resultCallback);
	}

	/**
	 * This sends the same fields as withFocusUser, but to cancel_focus.
	 */
	public void cancelFocusUser(int uid, int userId,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(2));
		params.put("from_uid", String.valueOf(uid));
		params.put("to_uid", String.valueOf(userId));
		postRequest("/common/cancel_focus", params,
				SimpleResult.class, resultCallback);
	}

	public void deleteVideo(int uid, int vid,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(uid));
		params.put("vid", String.valueOf(vid));
		postRequest("/v2_video/del_video?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}

	public void loadPlayMate(int uid, int limit,
			ResultCallback<VideoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(uid));
		params.put(LIMIT, String.valueOf(limit));
		postRequest("/v2_user/playmate?ysx_api_version=2.0", params,
				VideoResultList.class, resultCallback);
	}

	public void sreach(int type, String str, int uid, int limit, int order,
			ResultCallback resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(type));
		// A null str is sent as the text "null", because String.valueOf on a null reference
		// returns that text.
		params.put("text", String.valueOf(str));
		params.put(OID, String.valueOf(uid));
		params.put(LIMIT, String.valueOf(limit));
		if(order>0){
			params.put("sort", String.valueOf(order));
		}
		// Search dispatch: type 2 gives VideoResultList, 3 and 5 give GameResultList, 4 gives
		// UserResultList, 6 gives SearchTagResult and 7 gives LiveSearchResultList. Any other
		// type, 1 included, posts nothing.
		switch (type) {
		case 2:
			postRequest("/v2_search/index?ysx_api_version=2.0", params,
					VideoResultList.class, resultCallback);
			break;
		case 3:
		case 5:
			postRequest("/v2_search/index?ysx_api_version=2.0", params,
					GameResultList.class, resultCallback);
			break;
		case 4:
			postRequest("/v2_search/index?ysx_api_version=2.0", params,
					UserResultList.class, resultCallback);
			break;
		case 6:
			postRequest("/v2_search/index?ysx_api_version=2.0", params,
					SearchTagResult.class, resultCallback);
			break;
		case 7:
			postRequest("/v2_search/index?ysx_api_version=2.0", params,
					LiveSearchResultList.class, resultCallback);
			break;
		default:
			break;
		}

	}

	/**
	 * content is sent as given, without the Util.urlEncode step that comment and reprint apply to
	 * their text.
	 */
	public void addReport(int uid, int type, int reportId, int reportType,
			String content, ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(uid));
		params.put(TYPE, String.valueOf(type));
		params.put("report_id", String.valueOf(reportId));
		params.put("report_type", String.valueOf(reportType));
		params.put("content", content);
		postRequest("/v2_report/add_report?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}

	/**
	 * This overload sends the shared item's numeric id as top_id. The String overload below sends
	 * md5key instead and uses the same share_type mapping.
	 */
	public void addShareInfo(int type, int uid, SHARE_MEDIA semdia ,
			int funcId, ResultCallback<IntegralResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(type));
		params.put("from_uid", String.valueOf(uid));
		int _semdia=0;
		// share_type encoding: QQ is 1, QZONE 2, SINA 3, WEIXIN_CIRCLE 4 and WEIXIN 5, and any
		// other platform stays 0. Switching on a null semdia throws NullPointerException, so a
		// platform must always be passed.
		switch(semdia){
			case QQ:
				_semdia=1;
				break;
			case QZONE:
				_semdia=2;
				break;
			case SINA:
				_semdia=3;
				break;
			case WEIXIN_CIRCLE:
				_semdia=4;
				break;
			case WEIXIN:
				_semdia=5;
				break;
			default:
				break;
		}
		params.put("share_type", String.valueOf(_semdia));
		params.put("top_id", String.valueOf(funcId));
		postRequest("/v2_user/add_share_msg?ysx_api_version=2.0", params,
				IntegralResult.class, resultCallback);
	}

	public void addShareInfo(int type, int uid, SHARE_MEDIA semdia,
			String funcId, ResultCallback<IntegralResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(type));
		params.put("from_uid", String.valueOf(uid));
		int _semdia=0;
		// This repeats the mapping of the int overload, so a change to the share_type codes has to
		// be made in both methods.
		switch(semdia){
			case QQ:
				_semdia=1;
				break;
			case QZONE:
				_semdia=2;
				break;
			case SINA:
				_semdia=3;
				break;
			case WEIXIN_CIRCLE:
				_semdia=4;
				break;
			case WEIXIN:
				_semdia=5;
				break;
			default:
				break;
		}
		params.put("share_type", String.valueOf(_semdia));
		params.put("md5key", String.valueOf(funcId));
		postRequest("/v2_user/add_share_msg?ysx_api_version=2.0", params,
				IntegralResult.class, resultCallback);
	}

 
	/**
	 * The path has no version segment or query. The password and its confirmation both go through
	 * String.valueOf, so a null becomes "null".
	 */
	public void changePwd(String mobile, String userpwd,
			String con_userpwd, ResultCallback<SimpleResult> resultCallback) {
 		Map<String, String> params = new HashMap<String, String>();
 		params.put("mobile", mobile);
		params.put("userpwd", String.valueOf(userpwd));
		params.put("con_userpwd", String.valueOf(con_userpwd));
		postRequest("/user/change_pwd", params,
				SimpleResult.class, resultCallback);
	}
	/**
	 * The mobile number is put as given, while the password goes through String.valueOf.
	 */
	public void checkMobileAndPwd(String mobile, String userpwd,
			ResultCallback<SimpleResult> resultCallback) {
 		Map<String, String> params = new HashMap<String, String>();
 		params.put("mobile", mobile);
		params.put("userpwd", String.valueOf(userpwd));
		postRequest("/v2_user/check_mob_register?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}
	public void sendMobileBind(String mobile, int isReg, int uid,
			String userpwd, String old_mobile,
			ResultCallback<SimpleResult> resultCallback) {
 		Map<String, String> params = new HashMap<String, String>();
 		params.put("send_no", mobile);
		params.put("is_reg", String.valueOf(isReg));
		// is_reg drives the extra fields: 2, 3 and 4 add oid, 3 also adds password, and 4 also
		// adds old_mobile. For example, isReg 3 sends send_no, is_reg, oid and password, while
		// isReg 1 sends only send_no and is_reg.
		if(isReg==2||isReg==3||isReg==4){
			params.put("oid", String.valueOf(uid));
		}
		if(isReg==3){
			params.put("password", userpwd);
		}
		if(isReg==4){
			params.put("old_mobile", String.valueOf(old_mobile));
		}
		postRequest("/v2_send_sms/send?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}

	/**
	 * This posts to the same endpoint as sendMobileBind with only send_no and is_reg, the same
	 * form sendMobileBind builds for is_reg values other than 2, 3 and 4.
	 */
	public void sendSMSToMobile(String mobile, int isReg,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("send_no", mobile);
		params.put("is_reg", String.valueOf(isReg));
		postRequest("/v2_send_sms/send?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}


	public void checkSMSCode(String mobile, String code, String userpwd,
			int isReg, String invitationCode,ResultCallback<IntegralResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("send_no", mobile);
		params.put("code", code);
		params.put("userpwd", userpwd);
		params.put("is_reg", String.valueOf(isReg));
		// The invitation code is optional and is left out when null or empty; the mobile, code,
		// password and is_reg are always sent.
		if(!TextUtils.isEmpty(invitationCode))
		{
			params.put("invitation_code", invitationCode);
		}

		postRequest("/v2_send_sms/check_code?ysx_api_version=2.0", params,
				IntegralResult.class, resultCallback);
	}
	/**
	 * The is_ths argument is sent under the type key, next to the mobile, the code and the user as
	 * oid.
	 */
	public void checkBindingCode(String mobile, String code,int uid,int is_ths,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("send_no", mobile);
		params.put("code", code);
		params.put(OID, String.valueOf(uid));
		params.put(TYPE, String.valueOf(is_ths));
		postRequest("/v2_send_sms/check_binding_code?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}
	public void findGirls(int uid, ResultCallback<UserResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(uid));
		postRequest("/v2_user/find_girls?ysx_api_version=2.0", params,
				UserResult.class, resultCallback);
	}

	public void loadSuperiorList(int curPage, int size,
			ResultCallback<UserResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(curPage));
		params.put(OID, String.valueOf(size));
		postRequest("/v2_user/daren_list?ysx_api_version=2.0",
				params, UserResultList.class, resultCallback);
	}

	/**
	 * 推荐游戏视频
	 * 
	 * @param resultCallback
	 */
	public void loadRecommentVideo(
			ResultCallback<RecommendVideoResult> resultCallback) {
		// These recommendation loaders send no fields and pass null params.
		postRequest("/v2_video/recommend_list?ysx_api_version=2.0", null,
				RecommendVideoResult.class, resultCallback);
	}

	/**
	 * 推荐游戏
	 * 
	 * @param resultCallback
	 */
	public void loadRecommentGame(
			ResultCallback<HotGameRecommendResult> resultCallback) {
		postRequest("/v2_game/recommend_list?ysx_api_version=2.0", null,
				HotGameRecommendResult.class, resultCallback);
	}

	public void loadRandomVideo(ResultCallback<VideoResult> resultCallback) {
		// An empty map is passed here, where the other no-field methods pass null.
		postRequest("/v2_video/random_videos?ysx_api_version=2.0", new HashMap(),
				VideoResult.class, resultCallback);
	}

	public void loadHotGame(int uid, int limit,
			ResultCallback<GameResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		params.put(OID, String.valueOf(uid));
		postRequest("/v2_game/hot_games?ysx_api_version=2.0", params,
				GameResultList.class, resultCallback);
	}

	public void comment(int uid, int type, int vid, String content,
			int comment_id, ResultCallback<IntegralResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(uid));
		params.put(UID, String.valueOf(type));
		params.put(ID, String.valueOf(vid));
		// The text is passed through Util.urlEncode before it goes into the form; other free-text
		// fields in this class, such as report content or titles, are sent unencoded.
		params.put("content", Util.urlEncode(content));
		params.put("pid", String.valueOf(comment_id));
		postRequest("/v2_comment/add_comment?ysx_api_version=2.0", params,
				IntegralResult.class, resultCallback);
	}

	public void reprint(int uid, int type, int top_id, String content,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE, String.valueOf(uid));
		params.put(UID, String.valueOf(type));
		params.put("top_id", String.valueOf(top_id));
		// The text is encoded the same way as in comment.
		params.put("content", Util.urlEncode(content));
		postRequest("/v2_reprint/add?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}

	public void loadComment(int vid, int uid, int limit,
			ResultCallback<CommentListResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ID, String.valueOf(vid));
		params.put("oid", String.valueOf(uid));
		params.put(LIMIT, String.valueOf(limit));
		postRequest("/v2_video/get_video_comment?ysx_api_version=2.0", params,
				CommentListResult.class, resultCallback);
	}

	public void loadHotVideo(int limit, int uid,
			ResultCallback<VideoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		params.put("oid", String.valueOf(uid));
		postRequest("/v2_video/get_hot_video?ysx_api_version=2.0", params,
				VideoResultList.class, resultCallback);
	}

	/**
	 * 加载广场视频
	 * 
	 * @param limit
	 * @param uid
	 * @param resultCallback
	 */
	public void loadSquareVideo(int limit, int uid,
			ResultCallback<VideoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		params.put("oid", String.valueOf(uid));
		postRequest("/v2_video/get_plaza_video?ysx_api_version=2.0", params,
				VideoResultList.class, resultCallback);
	}

	/**
	 * 加载本周热门
	 * 
	 * @param limit
	 * @param uid
	 * @param resultCallback
	 */
	public void loadWeekHotVideo(int limit, int uid,
			ResultCallback<VideoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		params.put("oid", String.valueOf(uid));
		// The path uses /video/ rather than /v2_video/ and carries no version query, unlike the
		// neighbouring video lists.
		postRequest("/video/get_week_hot_video", params,
				VideoResultList.class, resultCallback);
	}

	public void loadUidByNick(String nickname, int id,
			ResultCallback<UserResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nick", String.valueOf(nickname));
		// oid is added only for a positive id, so a caller without a signed-in user can pass 0. A
		// null nickname is sent as "null".
		if (id > 0) {
			params.put("oid", String.valueOf(id));
		}
		postRequest("/v2_user/get_user_for_nick?ysx_api_version=2.0", params,
				UserResult.class, resultCallback);
	}

	/**
	 * 获取活动通知
	 * 
	 * @param uid
	 * @param limit
	 * @param resultCallback
	 */
	public void loadMyInfos(int uid, int limit,
			ResultCallback<InfoResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		params.put(UID, String.valueOf(uid));
		postRequest("/v2_user/get_user_message?ysx_api_version=2.0", params,
				InfoResultList.class, resultCallback);
	}

	public void loadGameURL(long id, int uid,
			ResultCallback<GameDownloadInfoResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(id));
		// type is fixed at 1 for this download lookup.
		params.put("type", String.valueOf(1));
		params.put("uid", String.valueOf(uid));
		postRequest("/v2_user/user_download?ysx_api_version=2.0", params,
				GameDownloadInfoResult.class, resultCallback);
	}

	public void loadIndexRecommendVideo(int limit,
			ResultCallback<IndexRecommendVideoResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		postRequest("/v2_video/index_recommended?ysx_api_version=2.0", params,
				IndexRecommendVideoResult.class, resultCallback);
	}

	public void loadCommentrayList(int place, int type,
			ResultCallback<CommentaryListResult> resultCallback) {
		// The map is raw, and its values are built by string concatenation; place and type are
		// ints, so they become their decimal text, e.g. 3 becomes "3".
		Map params = new HashMap<String, String>();
		params.put("place", place + "");
		params.put("type", type + "");
		postRequest("/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0", params,
				CommentaryListResult.class, resultCallback);
	}

	public void loadLiveListByGameId(int uid, long gameId, int limit,
			ResultCallback<LiveResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(uid));
		params.put("cid", String.valueOf(gameId));
		params.put("offset", String.valueOf(limit));
		postRequest("/v2_anchor/get_live_list_game_cid?ysx_api_version=2.0", params,
				LiveResultList.class, resultCallback);
	}
	/**
	 * All three values are always sent, unlike the community, other-anchor and focus lists, which
	 * drop offset when it is zero or negative.
	 */
	public void loadLiveList(int limit, int type,int offset,
			ResultCallback<LiveResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("type", String.valueOf(type));
		params.put("offset", String.valueOf(offset));
		postRequest("/v2_anchor/get_live_list?ysx_api_version=2.0", params,
				LiveResultList.class, resultCallback);
	}
	public void loadCommunityByUser(int limit, int uid,int offset,
			ResultCallback<LiveResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(limit));
		// offset is omitted when zero or negative, so the first page is requested without it.
		if(offset > 0)
			params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(uid));
		postRequest("/v2_anchor/get_community_by_user?ysx_api_version=2.0", params,
				LiveResultList.class, resultCallback);
	}
	public void loadAnchorBanner(ResultCallback<AnchorBannerResultList> resultCallback) {
		postRequest("/v2_anchor/get_anchor_banner?ysx_api_version=2.0", null,
				AnchorBannerResultList.class, resultCallback);
	}
	public void loadAnchorList(ResultCallback<CatLiveResultList> resultCallback) {
		postRequest("/v2_anchor/get_anchor_list_game?ysx_api_version=2.0", null,
				CatLiveResultList.class, resultCallback);
	}
	public void loadOriginalComment(ResultCallback<OriginalCommentListResult> resultCallback) {
		postRequest("/v2_recommended/original_comment?ysx_api_version=2.0", null,
				OriginalCommentListResult.class, resultCallback);
	}
	public void loadAnchorOtherList(int limit,int offset,
			ResultCallback<CatLiveResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		// offset is only sent when positive, as in the other anchor lists.
		if(offset>0){
			params.put("offset", String.valueOf(offset));
		}
		postRequest("/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0", params,
				CatLiveResult.class, resultCallback);
	}
	
	public void loadLiveFocusList(int uid,int limit,int offset,
			ResultCallback<LiveResultList> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(uid));
		params.put("uid", String.valueOf(limit));
		if(offset>0){
			params.put("offset", String.valueOf(offset));
		}
		
		postRequest("/v2_anchor/get_focus_list?ysx_api_version=2.0", params,
				LiveResultList.class, resultCallback);
	}
	/**
	 * Start and end of a broadcast are posted separately. startLive expects an XmppConfigResult,
	 * while endLive only needs a SimpleResult.
	 */
	public void startLive(int anchorId,ResultCallback<XmppConfigResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_anchor/start_live?ysx_api_version=2.0", params,
				XmppConfigResult.class, resultCallback);
	}
	public void endLive(int anchorId,ResultCallback<SimpleResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_anchor/end_live?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}
	/**
	 * card is converted with String.valueOf, so a null card is sent as "null". leave_anchor_house
	 * below sends the same three fields to the leave path.
	 */
	public void entry_anchor_house(int anchorHouseId,int uid,String card,ResultCallback<LiveInfoResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_house_id", String.valueOf(anchorHouseId));
		params.put("uid", String.valueOf(uid));
		params.put("card", String.valueOf(card));
		postRequest("/v2_anchor/entry_anchor_house?ysx_api_version=2.0", params,
				LiveInfoResult.class, resultCallback);
	}
	public void leave_anchor_house(int anchorHouseId,int uid,String card,ResultCallback<SimpleResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_house_id", String.valueOf(anchorHouseId));
		params.put("uid", String.valueOf(uid));
		params.put("card", String.valueOf(card));
		postRequest("/v2_anchor/leave_anchor_house?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}
	/**
	 * The time argument is sent as entry_time next to limit and the house id; this list has no
	 * offset field.
	 */
	public void get_anchor_house_user_list(int limit,int anchorHouseId,int time,
			ResultCallback<LiveUserResultList> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("anchor_house_id", String.valueOf(anchorHouseId));
		params.put("entry_time", String.valueOf(time));
		postRequest("/v2_anchor/get_anchor_house_user_list?ysx_api_version=2.0", params,
				LiveUserResultList.class, resultCallback);
	}
	public void getAnchorHouseInfo(int anchorHouseId,int uid,ResultCallback<HouseInfoResult> resultCallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_house_id", String.valueOf(anchorHouseId));
		params.put("uid", String.valueOf(uid));
		postRequest("/v2_anchor/anchor_house_info?ysx_api_version=2.0", params,
				HouseInfoResult.class, resultCallback);
	}
	public void getHotWords(ResultCallback<HotWordsListResult> resultCallback){
		postRequest("/v2_anchor/get_hot_words?ysx_api_version=2.0", null,
				HotWordsListResult.class, resultCallback);
	}
	
	public void addPopularity(int popularity, int oid,int anchorId,
			ResultCallback<SimpleResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("popularity", String.valueOf(popularity));
		params.put("oid", String.valueOf(oid));
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_popularity/add_popularity?ysx_api_version=2.0", params,
				SimpleResult.class, resultCallback);
	}
	/**
	 * This posts to the same endpoint as getPushToken, but the response is read as a
	 * UserTokenResult instead of a PushTokenResult, so both depend on that one response.
	 */
	public void getRtmpUrl(int anchorId,
			ResultCallback<UserTokenResult> resultCallback){
		Map<String,String> params=new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_anchor/get_push_token?ysx_api_version=2.0", params,
				UserTokenResult.class, resultCallback);
	}
	
	public void getModuleSwitch(ResultCallback<SwitchResultList> resultCallback){
		Map<String,String> params=new HashMap<String, String>();
		// os is the fixed text "1" here, while checkVersion sends "android". The version is the
		// installed app's version name, read through AndroidUtils with the stored application
		// context.
		params.put("os", String.valueOf("1"));
		params.put("version", String.valueOf(AndroidUtils.getAppVersionName(mContext)));
		postRequest("/v2_switchs/get_all_switch?ysx_api_version=2.0", params,
				SwitchResultList.class, resultCallback);
	}
	
	public void loadRootTools(ResultCallback<RootToolsResult> resultcallback){
		// The /root_tool path has no version segment or query, and no fields are sent.
		postRequest("/root_tool", null, RootToolsResult.class, resultcallback);
	}
	public void checkVersion(ResultCallback<VersionResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		String vc = "0";
		try {
			// If the package lookup throws NameNotFoundException, the stack trace is printed and
			// version_code stays "0", so the request is still sent.
			vc=String.valueOf(mContext.getPackageManager().getPackageInfo
					(mContext.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.put("version_code", vc);
		params.put("os", "android");
		params.put("project", "app");
		postRequest("/version", params, VersionResult.class, resultcallback);
	}
	public void getRecommendAct(ResultCallback<RecommendActResult> resultcallback){
		postRequest("/v2_activity/get_recommend_activity_info?ysx_api_version=2.0", null,
				RecommendActResult.class, resultcallback);
	}
	
	public void getActivityShareNum(ResultCallback<ActivityShareResult> resultcallback){
		postRequest("/v2_activity/get_share_num?ysx_api_version=2.0", null,ActivityShareResult.class, resultcallback);
	}
	
	public void getTagDetail(int tagId, ResultCallback<TagResult> resultcallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tag_id", String.valueOf(tagId));
		// Only the tag id is sent, as tag_id, for the tag detail.
		postRequest("/v2_tag/get_tag_detail?ysx_api_version=2.0", params,
				TagResult.class, resultcallback);
	}
	
	public void getTagVideos(int tagId, int oid, int limit, int order, ResultCallback<VideoResultList> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("tag_id", String.valueOf(tagId));
		params.put(UID, String.valueOf(oid));
		params.put(LIMIT, String.valueOf(limit));
		// The ordering value goes under order_type here, not under order or sort as in the other
		// lists.
		params.put("order_type", String.valueOf(order));
		postRequest("/v2_tag_relation/get_tag_relation_video?ysx_api_version=2.0", params,
				VideoResultList.class, resultcallback);
	}
	
	public void getRecommentTag(ResultCallback<AddTagResult> resultcallback) {
		postRequest("/v2_tag/get_recomment_tag?ysx_api_version=2.0", null,
				AddTagResult.class, resultcallback);
	}	
	
	public void getTask(int uid,ResultCallback<TaskResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(uid));
		postRequest("/v2_task/index?ysx_api_version=2.0", params, TaskResult.class, resultcallback);
	}
	
	public void userSign(int uid,ResultCallback<SignInResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(uid));
		postRequest("/v2_user/user_checkin?ysx_api_version=2.0", params, SignInResult.class, resultcallback);
	}
	
	public void sendErrorLogs(User user, File file, ResultCallback<SimpleResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		// uid is attached only for a non-null user with a positive id, so a log can still be sent
		// without a signed-in user.
		if (user != null && user.getUid() > 0) {
			params.put(UID, String.valueOf(user.getUid()));
		}
		// Nothing is posted when the file is null or missing, and in that case the callback is
		// never called.
		if (file != null && file.exists()) {
			postRequest("/v2_user/save_user_error_file_log?ysx_api_version=2.0", params,"file", file ,SimpleResult.class,resultcallback);
		}
	}
	
	/**
	 * Adding and removing a collected item send identical fields (oid, top_id and type) and differ
	 * only in path.
	 */
	public void collectVideo(int uid ,int topId , int tpye, ResultCallback<SimpleResult> resultcallback ){
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(uid));
		params.put("top_id", String.valueOf(topId));
		params.put("type",String.valueOf(tpye));
		postRequest("/v2_collect/add?ysx_api_version=2.0", params,SimpleResult.class, resultcallback);
	}
	
	public void removeCollectVideo(int uid ,int topId , int tpye, ResultCallback<SimpleResult> resultcallback ){
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(uid));
		params.put("top_id", String.valueOf(topId));
		params.put("type",String.valueOf(tpye));
		postRequest("/v2_collect/remove?ysx_api_version=2.0", params,SimpleResult.class, resultcallback);
	}
	
	public void getProductList(int limit , String type ,ResultCallback<ProductResultList> resultcallback ){
		Map<String, String> params = new HashMap<String, String>();
		params.put(LIMIT, String.valueOf(limit));
		// type is optional and left out when null or empty.
		if (!TextUtils.isEmpty(type)) {
			params.put(TYPE,type);
		}
		postRequest("/v2_product/product_list?ysx_api_version=2.0", params, ProductResultList.class, resultcallback);
	}
	
	public void getGiftNumberDesList(ResultCallback<GiftNumDescResultList> resultcallback ){
		postRequest("/v2_product/gift_number_des_list?ysx_api_version=2.0", null, GiftNumDescResultList.class, resultcallback);
	}
	
	/**
	 * The sender goes under uid and the receiver under anchor_id, and the reply is parsed as a
	 * UserResult.
	 */
	public void giveGifts(int fromuid, int toUid,long productId ,int quantity,ResultCallback<UserResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(fromuid));
		params.put("anchor_id", String.valueOf(toUid));
		params.put("product_id", String.valueOf(productId));
		params.put("quantity",String.valueOf(quantity));
		postRequest("/v2_product/give_gifts?ysx_api_version=2.0" ,params, UserResult.class ,  resultcallback);
	}	
	
	public void createOrder(String ybItemId,int uid,ResultCallback<OrderResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf on a null ybItemId sends the text "null".
		params.put("yb_item_id", String.valueOf(ybItemId));
		params.put("uid",String.valueOf(uid));	
		postRequest("/v2_order/create_order?ysx_api_version=2.0" ,params, OrderResult.class ,  resultcallback);
	}
	
	public void getPriceOption(ResultCallback<PayPriceOptionResultList> resultcallback){
		postRequest("/v2_order/get_price_option?ysx_api_version=2.0" ,null, PayPriceOptionResultList.class ,  resultcallback);
	}
	
	public void getPaymentType(ResultCallback<RechargeTypeResultList> resultcallback){
		postRequest("/v2_order/get_payment_type?ysx_api_version=2.0" ,null, RechargeTypeResultList.class ,  resultcallback);
	}
	
	/**
	 * The popularity, gift, tyrants and anchor rankings all parse into RankingResultList; they
	 * differ only in path and in whether anchor_id or type is sent.
	 */
	public void getPopularityRanking(int anchorId,ResultCallback<RankingResultList> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_popularity/anchor_popularity_ranking?ysx_api_version=2.0", params ,RankingResultList.class, resultcallback);
	}
	
	public void getGiftRanking(int anchorId,ResultCallback<RankingResultList> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0", params ,RankingResultList.class, resultcallback);
	}

	/**
	 * The three guardian methods each send only anchor_id and share GuardianStarResult; only the
	 * path differs.
	 */
	public void guardianStar(int anchorId, ResultCallback<GuardianStarResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_anchor/guardian_star?ysx_api_version=2.0", params, GuardianStarResult.class, resultCallback);
	}

	public void guardianWeekStar(int anchorId, ResultCallback<GuardianStarResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_statis/anchor_weeks_statis?ysx_api_version=2.0", params, GuardianStarResult.class, resultCallback);
	}

	public void guardianTotalStar(int anchorId, ResultCallback<GuardianStarResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_statis/anchor_total_statis?ysx_api_version=2.0", params, GuardianStarResult.class, resultCallback);
	}

	public void getAnchorGift(int anchorId, int size,	ResultCallback<AnchorGiftResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		// The size argument is sent under limit.
		params.put(LIMIT, String.valueOf(size));
		postRequest("/v2_anchor/anchor_gifts?ysx_api_version=2.0", params,AnchorGiftResult.class, resultCallback);
	}

	public void uploadAnchorAlbum(int anchorId,File img,ResultCallback<AlbumUploadResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		// The album image is uploaded when it exists; otherwise only anchor_id is posted as a
		// plain form.
		if (img!=null&&img.exists()) {
			postRequest("/v2_anchor/upload_anchor_album?ysx_api_version=2.0", params,"file",img ,AlbumUploadResult.class,resultCallback);
		}else {
			postRequest("/v2_anchor/upload_anchor_album?ysx_api_version=2.0", params,AlbumUploadResult.class, resultCallback);
		}
	}

	public void getAlbumList(int anchorId,ResultCallback<AlbumListResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("anchor_id", String.valueOf(anchorId));
		
		postRequest("/v2_anchor/get_album_list?ysx_api_version=2.0", params,AlbumListResult.class, resultCallback);
	}

	/**编辑主播相册*/
	public void editAnchorAlbum(int anchorId,int albumId,File img,ResultCallback<AlbumUploadResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		params.put("album_id", String.valueOf(albumId));
		// This uses the same conditional upload as uploadAnchorAlbum, with album_id added so the
		// server knows which entry to edit.
		if (img!=null&&img.exists()) {
			postRequest("/v2_anchor/edit_anchor_album?ysx_api_version=2.0", params,"file",img ,AlbumUploadResult.class, resultCallback);
		}else {
			postRequest("/v2_anchor/edit_anchor_album?ysx_api_version=2.0", params,AlbumUploadResult.class, resultCallback);
		}
	}

	/**删除主播相册*/
	public void deleteAnchorAlbum(int anchorId,int albumId,ResultCallback<IntegralResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		params.put("album_id", String.valueOf(albumId));
		postRequest("/v2_anchor/delete_anchor_album?ysx_api_version=2.0", params, IntegralResult.class, resultCallback);
	}

	/**获取主播默认的资料*/
	public void getAnchorDefaultInfo(int uid,ResultCallback<AnchorInitialInfoResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UID, String.valueOf(uid));
		postRequest("/v2_user/get_anchor_user_default_info?ysx_api_version=2.0", params, AnchorInitialInfoResult.class, resultCallback);
	}

	public void saveAnchorDefaultInfo(AnchorDefaultInfo anchorDefaultInfo,File file,ResultCallback<IntegralResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(anchorDefaultInfo.getUid()));
		params.put("nick", String.valueOf(anchorDefaultInfo.getNick()));
		params.put("sex", String.valueOf(anchorDefaultInfo.getSex()));
		params.put("birthday", String.valueOf(anchorDefaultInfo.getBirthday()));
		params.put("signature", String.valueOf(anchorDefaultInfo.getSignature()));
		params.put("tag_one", String.valueOf(anchorDefaultInfo.getTag_one()));
		params.put("tag_two", String.valueOf(anchorDefaultInfo.getTag_two()));
		params.put("hobby", String.valueOf(anchorDefaultInfo.getHobby()));
		// The eight text fields go out in both branches. The image is attached under "file" only
		// when it exists, and String.valueOf sends null object fields as "null".
		if (file!=null&&file.exists()) {
			postRequest("/v2_user/save_anchor_user_info?ysx_api_version=2.0", params,"file",file ,IntegralResult.class, resultCallback);
		}else {
			postRequest("/v2_user/save_anchor_user_info?ysx_api_version=2.0", params, IntegralResult.class, resultCallback);
		}
	}

	public void getAnchorInfo(int uid, int anchorId, ResultCallback<AnchorInfoResult> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(uid));
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_anchor/get_anchor_info?ysx_api_version=2.0", params, AnchorInfoResult.class, resultCallback);
	}

	public void getPushToken(int anchorId, ResultCallback<PushTokenResult> resultcallback) {
		Map<String, String> params=new HashMap<String, String>();
		params.put("anchor_id", String.valueOf(anchorId));
		postRequest("/v2_anchor/get_push_token?ysx_api_version=2.0", params, PushTokenResult.class, resultcallback);

	}

	public void getOrderRecord(int uid, int size, int curPage, ResultCallback<OrderRecordResultList> resultcallback) {
		Map<String, String> params=new HashMap<String, String>();
		params.put(UID, String.valueOf(uid));
		params.put(LIMIT, String.valueOf(size));
		// curPage is sent as offset and size as limit.
		params.put("offset", String.valueOf(curPage));
		postRequest("/v2_user/order_record?ysx_api_version=2.0", params, OrderRecordResultList.class, resultcallback);
	}

	public void checkVerified(int oid, ResultCallback<CheckVerifiedResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(oid));
		postRequest("/v2_anchor/check_verified?ysx_api_version=2.0", params, CheckVerifiedResult.class, resultcallback);
	}

	public void verified(int oid,CheckVerified verified,ResultCallback<SimpleResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(OID, String.valueOf(oid));
		params.put("full_name", verified.getFull_name());
		params.put("qq", verified.getQQ());
		String mobile=verified.getMobile();
		// mobile is optional and left out when empty. The other verification fields are put
		// exactly as returned, null included.
		if(!TextUtils.isEmpty(mobile)){
			params.put("mobile", mobile);
		}
		params.put("id_card",  verified.getId_card());
		params.put("card_photo1", verified.getCard_photo1());
		params.put("card_photo2", verified.getCard_photo2());
		params.put("card_photo3", verified.getCard_photo3());
		postRequest("/v2_anchor/verified?ysx_api_version=2.0", params, SimpleResult.class, resultcallback);
	}

	public void uploadPhoto(File file,ResultCallback<SimpleResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		// This always uses the multipart path, and the form carries only the file under "file".
		postRequest("/v2_anchor/upload?ysx_api_version=2.0", params, "file", file, SimpleResult.class, resultcallback);
	}

	public void getPayList(ResultCallback<RechargeTypeResultList> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		// An empty map is sent for the pay list, where getPaymentType passes null to its own
		// endpoint.
		postRequest("/v2_order/pay_list?ysx_api_version=2.0", params, RechargeTypeResultList.class, resultcallback);
	}

	public void returnWxInfo(String no,String amount,ResultCallback<WxPayInfoResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_no",no);
		params.put("amount",amount);
		postRequest("/v2_order/return_wx_info?ysx_api_version=2.0", params, WxPayInfoResult.class, resultcallback);
	}

	public void getOrderDetail(int orderId,ResultCallback<OrderDetailResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id",String.valueOf(orderId));
		postRequest("/v2_order/order_detail?ysx_api_version=2.0", params, OrderDetailResult.class, resultcallback);
	}
	
	public void getConfig(int uid,ResultCallback<ConfigResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		// The uid argument is sent under the id key.
		params.put("id",String.valueOf(uid));
		postRequest("/v2_config/index?ysx_api_version=2.0", params, ConfigResult.class, resultcallback);
	}

	public void getRachmanRank(int type,ResultCallback<RankingResultList> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE,String.valueOf(type));
		postRequest("/v2_statis/user_tyrants_ranking?ysx_api_version=2.0", params, RankingResultList.class, resultcallback);
	}

	public void getWealthRank(int type,ResultCallback<RankingResultList> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put(TYPE,String.valueOf(type));
		postRequest("/v2_statis/anchor_randing?ysx_api_version=2.0", params, RankingResultList.class, resultcallback);
	}
	
	public void postUmengDeviceToken(String key,String uid,String token,ResultCallback<SimpleResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("umeng_app_key",key);
		// The uid arrives already as a String and is put unchanged, unlike most methods here,
		// which convert an int.
		params.put(UID,uid);
		params.put("device_token",token);
		postRequest("/v2_user/save_umeng_app_device_token?ysx_api_version=2.0", params, SimpleResult.class, resultcallback);
	}
	public void umengPush(int anchorId,ResultCallback<SimpleResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id",String.valueOf(anchorId));
		postRequest("/v2_anchor/umeng_push_by_anchor_id?ysx_api_version=2.0", params, SimpleResult.class, resultcallback);
	}
	public void anchorOnlineStatus(int anchorHouseId,ResultCallback<AnchorOnlineStatusResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_house_id",String.valueOf(anchorHouseId));
		postRequest("/v2_anchor/anchor_online_status?ysx_api_version=2.0", params, AnchorOnlineStatusResult.class, resultcallback);
	}
	//获取直播间信息
	public void anchorHouseBaseInfo(int anchorHouseId,ResultCallback<HouseInfoResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_house_id",String.valueOf(anchorHouseId));
		postRequest("/v2_anchor/anchor_house_base_info?ysx_api_version=2.0", params, HouseInfoResult.class, resultcallback);
	}	
	public void anchorBeat(int anchorId,ResultCallback<SimpleResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("anchor_id",String.valueOf(anchorId));
		postRequest("/v2_anchor/anchor_beat?ysx_api_version=2.0", params, SimpleResult.class, resultcallback);
	}
	/**
	 * 上传直播图片
	 */
	public void getImgToken(String key, ResultCallback<QiNiuResult> resultcallback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("key",key);
		// The path sits under /upload with no version query, and key is the only field.
		postRequest("/upload/get_img_token", params, QiNiuResult.class, resultcallback);
	}
	
	/**
	 * 获取上传视频token
	 * */
	public void getVideoToken(String key,Map<String,String> value,ResultCallback<QiNiuResult> resultcallback){
		// The caller builds the whole form in value, which is posted as it is.
		postRequest("/v2_video/get_chunk?ysx_api_version=2.0", value, QiNiuResult.class, resultcallback);
	}
	
	/**保存视频数据到服务器*/
	public void saveVideoData(String isQiniuSwitch,String video_url,String cover_url,
			String qiniu_persistent_id,String title,String duration,String coverFilePath,String size,
			String orienttion,String activity_id, ResultCallback<LiveVideoResult> resultcallback){
		Map<String,String> value = new HashMap<String,String>();
		// video_url goes under md5key and cover_url under key, and activity_id is added only when
		// non-empty.
		value.put("md5key", video_url);
		value.put("qiniu_swich", isQiniuSwitch);
		value.put("key", cover_url);
		value.put("persistentId", qiniu_persistent_id);
		value.put("title", title);
		value.put("duration", duration);
		// coverFilePath must not be null, because new File throws NullPointerException on a null
		// path.
		File coverFile = new File(coverFilePath);
		value.put("size", size);
		if(!TextUtils.isEmpty(activity_id))
			value.put("activity_id", activity_id);
		value.put("orientation", orienttion);
		// The cover image is attached under "cover" rather than "file", and this request always
		// goes through the multipart queue.
		postRequest("/v2_video/save_video_data?ysx_api_version=2.0",value,"cover",coverFile, LiveVideoResult.class, resultcallback);
	}

	/**
	 * Wraps a login callback and keeps the password from the login call, so the user object
	 * returned by the server can be given that password before it is stored app-wide.
	 */
	class LoginResultCallback implements ResultCallback<UserResult> {
		ResultCallback<UserResult> callback;
		private String pwd;

		public LoginResultCallback(String pwd,
				ResultCallback<UserResult> callback) {
			this.callback = callback;
			this.pwd = pwd;
		}

		@Override
		public void onCallback(UserResult result) {
			// Only a successful result updates the app user. result must be non-null here, and on
			// success its data must be non-null too, or setUserpwd fails.
			if (result.isSuccess()) {
				User user = result.getResult_data();
				// The password set here is the one captured when login was called, so the user
				// held by GameShowApp keeps it alongside the server's data.
				user.setUserpwd(pwd);
				GameShowApp.getInstance().setUser(user);
			}

			// The wrapped callback is invoked for both success and failure, after the app user has
			// been updated; a null callback is skipped.
			if (callback != null) {
				callback.onCallback(result);
			}
		}
	}
}
