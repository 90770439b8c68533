/*
 * Two-pane screen: a left list of categories parsed from video.json, and a right grid of video
 * items fetched as RSS from the selected category's address. onCreate sets up the image loader,
 * the views and analytics, then starts MissRssTask for the address in firstload.json. Selecting a
 * list row cancels any running task and starts a new one for that row. MissRssTask parses the feed
 * off the UI thread and, on success, stores it in rssFeed and passes its items to GridViewAdapter,
 * so grid positions index into rssFeed. Clicking a grid item opens VideoPlay with an id cut from
 * the item's link, and back opens MengDialog.
 */
package com.lanbezo.dama;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbezo.dama.Utls.JsonUtil;
import com.lanbezo.dama.entity.RssFeed;
import com.lanbezo.dama.entity.VideoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MainActivity extends Activity{
	
	/**
	 * Last feed delivered by MissRssTask; its item list is the one the grid adapter shows, so
	 * click positions map directly onto it.
	 */
	private RssFeed rssFeed;
	/**
	 * The running load; it is set to null after a successful load but left set after a failure, so
	 * the next selection still cancels it.
	 */
	private MissRssTask mMissRssTask;
	private GridViewAdapter adapter;	
	private ArrayList<VideoList> mVideoLists;
	private WukongListViewAdapter listViewAdapter;
	private TextView mVersion;
	private WukongListView mListView;
	private WuKongGridView mGradView;	
	private String realLoadUrl;
	private DisplayImageOptions mOptions;
	private ImageView mBufferingSpin;
	/**
	 * Grid position currently enlarged, -1 when none; lastView and lastPosition hold the
	 * highlighted row of the left list in the same way.
	 */
	private int lastId = -1;
	private View lastView = null;
	private int lastPosition = -1;
	private String umeng;  


	/**
	 * Unselected list icons indexed by row; mPicListsforSelected holds the selected icon at the
	 * same index, so both assume at most six rows.
	 */
	private int[] mPicLists = { 
		R.drawable.list1,
		R.drawable.list2, 
		R.drawable.list3, 
		R.drawable.list4,
		R.drawable.list5,
		R.drawable.list6
	};  
	
	private int[] mPicListsforSelected = { 
			R.drawable.selected1,
			R.drawable.selected2, 
			R.drawable.selected3, 
			R.drawable.selected4,
			R.drawable.selected5,
			R.drawable.selected6
		}; 
	static Boolean TAPJOY_PLAY = false;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The shared ImageLoader must be initialised before GridViewAdapter calls displayImage on
		// it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.activity_main);
		mVersion = (TextView)findViewById(R.id.version);
		mVersion.setText(getResources().getString(R.string.version)+getVersion(this));
		
		/*指示进度条*/
		mBufferingSpin = (ImageView) findViewById(R.id.buffering_spin_main);
		
		/*左侧listview的关联*/
		mListView = (WukongListView) findViewById(R.id.listview);
		//在线参数 

		MobclickAgent.updateOnlineConfig(this);
		//设置调试模式
		MobclickAgent.setDebugMode(true);
		ApplicationInfo appInfo = null;
		try {
			appInfo = this.getPackageManager()
			        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		umeng = appInfo.metaData.getString("UMENG_CHANNEL");  
		// UPDATE_CHANNEL is read as a newline-separated list of channels that skip the update
		// check; the local channel is lower-cased and trimmed, but list entries are compared as
		// they are, so " ABC " matches the line "abc" but not "abc ".
		String hideChannel = MobclickAgent.getConfigParams(this, "UPDATE_CHANNEL");
		String umengArray[] = hideChannel.split(System.getProperty("line.separator"));
		boolean isHiddenChannel = false;
		for (int i = 0; i < umengArray.length; i++) {
			if (umeng.toLowerCase().trim().equals(umengArray[i])) {
				isHiddenChannel = true;
			}
		}
		if(!isHiddenChannel){
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		}
		/**
		 * 初始化视图
		 */
		initView();
		
		

		if(isOpenNetWork()){
			//对右侧gridview的初始化数据：达人数据
			String url = JsonUtil.getJson(this, "firstload.json");
			try {
				// The first grid load uses the address field of the object in firstload.json.
				realLoadUrl = (new JSONObject(url)).getString("address");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMissRssTask = new MissRssTask();
			mMissRssTask.execute(realLoadUrl);
		}else{
			Toast.makeText(this, getString(R.string.intetnet_disconnect_text), Toast.LENGTH_SHORT).show();
		}
		
		
		/**对左侧的listview的初始化数据:达人类别集合*/
		mVideoLists = new ArrayList<VideoList>();
		String jsonData = JsonUtil.getJson(this, "video.json");
		// parseJson returns null on malformed JSON, so the check below covers both a failed parse
		// and an empty list.
		mVideoLists = parseJson(jsonData);
		listViewAdapter = new WukongListViewAdapter(this, mVideoLists);
		if(null == mVideoLists || mVideoLists.size() <= 0){
			Toast.makeText(this, getString(R.string.fail_to_get_rss), Toast.LENGTH_SHORT).show();
		}else{
			mListView.setAdapter(listViewAdapter);
		}
		// mOptions and mGradView are assigned only in initView, which is why initView must run
		// before this point.
		adapter = new GridViewAdapter(this,mOptions);
		mGradView.setAdapter(adapter);
		
		//右侧视频点击事件，从链接中"/id_"之后取13位作为视频id
		mGradView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// rssFeed is set together with the adapter's list, so a clicked position always
				// refers to a loaded item.
				String rssLinkUrl = rssFeed.getAllItem().get(position).getLink();
				String videoId = null;
				if (rssLinkUrl.length() >= 44) {    //获取优酷视频的id使用
					// If "/id_" starts at index 27, the id spans characters 31 to 44, the same 13
					// characters GridViewAdapter uses for the image.
					int startIndex = rssLinkUrl.indexOf("/id_") + 4;  
					int endIndex = startIndex + 13;
					try{
						
						videoId = rssLinkUrl.substring(startIndex, endIndex);
					}catch(Exception e){
						Toast.makeText(MainActivity.this,MainActivity.this.getString(R.string.txt_get_url_error),Toast.LENGTH_SHORT).show();	
						return;
					}
					// Connectivity is checked again at click time because it may have changed
					// since the feed loaded.
					if(isOpenNetWork()){
						Intent it = new Intent(MainActivity.this,VideoPlay.class);
						it.putExtra("url", videoId);
						it.putExtra("type", "mp4");
						it.putExtra("mark", "new");
						startActivity(it);
					}else
						Toast.makeText(MainActivity.this,MainActivity.this.getString(R.string.intetnet_disconnect_text),Toast.LENGTH_SHORT).show();					
				}else{
					Toast.makeText(MainActivity.this,MainActivity.this.getString(R.string.txt_get_url_error),Toast.LENGTH_SHORT).show();
				}				
			}			
		});
		
		//左侧listview选中事件
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//列表达人按钮选择
				if(lastView != null){

					// The previous row's icon and text colour are restored before the new row is
					// highlighted; lastView is updated only afterwards, so the new row is never
					// reset by mistake.
					ImageView lastImageView = (ImageView) lastView.findViewById(R.id.list_button_pic);  //恢复未选中的图标
					lastImageView.setImageDrawable(MainActivity.this.getResources().getDrawable(mPicLists[lastPosition]));
					TextView lastTextView = (TextView)lastView.findViewById(R.id.list_button_text);    //恢复原来的字体颜色
					lastTextView.setTextColor(getResources().getColor(R.color.list_color));
				}
				ImageView imageView = (ImageView) view.findViewById(R.id.list_button_pic);
				imageView.setImageDrawable(MainActivity.this.getResources().getDrawable(mPicListsforSelected[position])); //换成选中的图标

				TextView textView = (TextView)view.findViewById(R.id.list_button_text);
				textView.setTextColor(getResources().getColor(R.color.list_item_color));      //选中的字体颜色
				// Loading a row's feed replaces whatever the grid currently shows.
				setDataForList(position);
				lastView = view; 
				lastPosition = position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
	}
	
	/**
	 * 描述：左侧达人选中后，加载对应地址的数据。
	 */
	private void setDataForList(int positon){
		VideoList info = null;
		if(mVideoLists.size() > positon ){
			info = mVideoLists.get(positon);
		}
	
		// A cancelled AsyncTask skips onPostExecute, so only the newest selection's feed reaches
		// the grid.
		if(mMissRssTask != null){
			mMissRssTask.cancel(true);
		}		
		if(isOpenNetWork()){
			mMissRssTask = new MissRssTask();
			mMissRssTask.execute(info.address);
		}else{
			Toast.makeText(this, getString(R.string.intetnet_disconnect_text), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 描述：解析json数据方法
	 */
	public ArrayList<VideoList> parseJson(String jsonString) {
		// Names and addresses are trimmed. Any JSON error discards the items parsed so far and
		// returns null.
		ArrayList<VideoList> list = null;
		try {
			JSONArray json = new JSONArray(jsonString);
			list = new ArrayList<VideoList>();
			for (int i = 0; i < json.length(); i++) {
				JSONObject jsnObj = json.getJSONObject(i);
				VideoList videoList = new VideoList();
				videoList.name = jsnObj.getString("name").trim();
				videoList.address = jsnObj.getString("address").trim();
				list.add(videoList);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * 描述：判断网络状态
	 */
	public boolean isOpenNetWork() {  
        ConnectivityManager connManager = (ConnectivityManager) 
                getSystemService(Context.CONNECTIVITY_SERVICE);  
        
        // No active network means offline; otherwise the network's own availability flag decides.
        if (connManager.getActiveNetworkInfo() !=  null) {  
            return connManager.getActiveNetworkInfo().isAvailable();  
        }  
      
        return false;  
    }  
	
	/**
	 * 描述：显示缓冲动画时隐藏右侧列表，结束时重新显示
	 * @param show
	 */
	private void showBufferingAnimation(boolean show) {
		if (show) {
			mBufferingSpin.setVisibility(View.VISIBLE);
			mGradView.setVisibility(View.INVISIBLE);
			// Spins the indicator around its own centre, one full turn every 2000 ms, repeating
			// until it is cleared.
			RotateAnimation ani = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ani.setRepeatCount(Animation.INFINITE);
			ani.setRepeatMode(Animation.RESTART);
			ani.setDuration(2000l);

			// Clearing first restarts the spin cleanly when a new load begins while one is already
			// showing.
			mBufferingSpin.clearAnimation();
			mBufferingSpin.startAnimation(ani);
		} else {
			mBufferingSpin.clearAnimation();
			mGradView.setVisibility(View.VISIBLE);
			mBufferingSpin.setVisibility(View.GONE);
		}
	}
	
	/**
	 * onPreExecute hides the grid behind the spinner, doInBackground fetches and SAX-parses the
	 * feed, and onPostExecute restores the grid and installs the items.
	 */
	public class MissRssTask extends AsyncTask<String, Integer, RssFeed> {
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			showBufferingAnimation(true);
			
		}
		
		@Override
		protected RssFeed doInBackground(String... params) {
			RssFeed feed;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				ParseRssHandler deHandler = new ParseRssHandler(
						MainActivity.this);
				reader.setContentHandler(deHandler);
				// The stream is closed in the finally block even when parsing throws; any
				// exception along the way makes the result null.
				InputStream respon = SimpleHttpClient
						.getStream(params[0]);
				try {
					reader.parse(new InputSource(respon));
				} finally {
					respon.close();
				}
				feed = deHandler.getRssFeed();
			} catch (Exception e) {
				e.printStackTrace();
				feed = null;
			}
			return feed;
		}

		@Override
		protected void onPostExecute(RssFeed result) {
			super.onPostExecute(result);
			showBufferingAnimation(false);
			// On a null result the grid keeps its previous items and mMissRssTask is left as it
			// is.
			if (result != null) {
				rssFeed = result;
				adapter.setXMLList(result.getAllItem());
				mGradView.setAdapter(adapter);
				mMissRssTask = null;
			} else {
				Toast.makeText(MainActivity.this, getString(R.string.txt_result_is_null), Toast.LENGTH_SHORT).show();
			}
		}
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void onBackPressed() {  
		// Back never leaves directly; the activity ends only through MengDialog calling onQuit.
		MengDialog quitDialog = new MengDialog(this, R.style.quit);
		
		MobclickAgent.onEvent(this, "dialog");
		quitDialog.show();
     }
	@Override
	protected void onStop() {
		// Stops the image loader's pending work whenever the screen is no longer visible.
		ImageLoader.getInstance().stop();
		super.onStop();
	}
	public void onContinue(){
		MobclickAgent.onEvent(this, "continue");
	}
	public void onQuit() {
		MobclickAgent.onEvent(this, "quit");
		// Runs Activity's default back handling, which finishes the screen, and then asks the
		// system to kill this package's background processes.
		super.onBackPressed();
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);  
		am.killBackgroundProcesses(getPackageName());
	}
	
	
	

	
	/**
	 * get App versionName
	 * @param context
	 * @return
	 */
	public String getVersion(Context context)
	{
	    
	    try {
	        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return pi.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        // Falls back to the version_unknown string when the package lookup fails.
	        return context.getString(R.string.version_unknown);
	    }
	}
	
	
	
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initView(){
		// Items with no image URI or a failed load show item_placeholder; loaded images are cached
		// in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()  
        .showImageForEmptyUri(R.drawable.item_placeholder)  
        .showImageOnFail(R.drawable.item_placeholder)  
        .cacheInMemory(true)  
        .cacheOnDisc(true) 
        .build(); 
		
		mGradView = (WuKongGridView)findViewById(R.id.activity_gridview);
		mGradView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Image loading pauses while the grid is being scrolled, but not while it is being flung.
		mGradView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
		mGradView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				enLarge(view);
				// Only a change of selection shrinks the previous cell; children are indexed from
				// the first visible cell, so lastId 12 with firstVisible 8 gives child 4.
				if(lastId != position){//上一次点击的view动画要恢复到原样
					int firstVisible = mGradView.getFirstVisiblePosition(); 

					if (lastId != -1) {
						View animateView = mGradView.getChildAt(lastId - firstVisible);//前面移动，所以要减去
						toNormal(animateView,firstVisible);
					}
					lastId = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		mGradView.setOnFocusChangeListener(new View.OnFocusChangeListener() { 

		    @Override 
		    public void onFocusChange(View view, boolean hasFocus) { 
		        // When the grid loses focus, the enlarged cell is shrunk and focus returns to the
		        // left list.
		        if(!hasFocus) {
		        	
		        	if(lastId != -1){//上一次点击的view动画要恢复到原样
						View animateView = mGradView.getChildAt(lastId - mGradView.getFirstVisiblePosition());//前面移动，所以要减去
						toNormal(animateView,mGradView.getFirstVisiblePosition());
					}
		        	mListView.requestFocus();
		        }
		    } 
		});
	}
	
	/*设置一个变大的动画*/
	private void enLarge(View view){
		// Scales the cell to 110% on both axes and marks it with the selected drawable;
		// GridViewAdapter clears that background when the view is recycled.
		ObjectAnimator animScaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
		ObjectAnimator animScaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);  
		AnimatorSet setXYa = new AnimatorSet();
		setXYa.playTogether(animScaleX1, animScaleY1);
		if (view != null) {
			
			setXYa.start();
			view.setBackgroundResource(R.drawable.selected);
		}
	}

	/*设置一个变小的动画*/
	private void toNormal(View view, int firstVisible){
		ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f,1.0f);
		ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
		AnimatorSet setXY = new AnimatorSet();
		setXY.playTogether(animScaleX, animScaleY);
		// The view passed in and getChildAt(lastId - firstVisible) are the same child; it is null
		// when the cell has scrolled off screen, so nothing is animated.
		if (view != null) {//需要处理已经滑出屏幕的view
			setXY.start();
			mGradView.getChildAt(lastId - firstVisible).setBackgroundResource(0);
		}
	}
			
	
	
	/**
	 * Records the event, opens PunchCardActivity and finishes this screen.
	 */
	public void punchCard(View view){
		Log.v("DEVLOG","签到");
		MobclickAgent.onEvent(this, "punchCard");
		Intent intent = new Intent(this,PunchCardActivity.class);
		startActivity(intent);
		finish();
		
	}
}
