/*
 * Plays a video whose id and type arrive as intent extras, first from an m3u8 playlist address
 * built with the current time, then, if the player reports an error, once more from an mp4 address
 * fetched from a JSON web service. The format field records which source is in use, and ts holds
 * the start offset, which is read from the "test" preferences only when resuming. onPause saves
 * the id, type, num and current position so a later launch can continue. getContent returns a
 * URL's body as one string.
 */
package com.lanbezo.dama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class VideoPlay extends Activity {
	/**
	 * url holds the video id that both address builders insert, not a full address.
	 */
	String url,type,num,mark;
	String format;
	/**
	 * Start offset in milliseconds for seekTo; it stays 0 unless mark is "continue".
	 */
	int ts;
	VideoView video;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.videoview);
		if (Build.VERSION.SDK_INT > 9) {
			// Turns off the main thread's strict-mode checks; onError fetches the mp4 address in an AsyncTask.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		type = bundle.getString("type");
		num = bundle.getString("num");
		mark = bundle.getString("mark");
		String m3u8 = GetM3u8Url(url,type);
        Uri uri = Uri.parse(m3u8);  
        video = (VideoView) this.findViewById(R.id.video);  
        sharedPreferences = getSharedPreferences("test",MODE_PRIVATE);
        // Any other mark leaves ts at 0, so playback starts from the beginning.
        if(mark.equals("continue")){
        	ts = sharedPreferences.getInt("time", 0);
        }
        format = "m3u8";
        videoPlay(uri);
        // on an m3u8 playback error, fall back once to the mp4 stream
        video.setOnErrorListener(new MediaPlayer.OnErrorListener()  
        {  
        public boolean onError(MediaPlayer mp, int what, int extra)  
        {  	boolean handled = false;
        // format is switched before the retry, so the mp4 fallback runs only once; a second error
        // shows ErrorDialog.
        if(format.equals("m3u8")){
        	handled = true;
        	format = "mp4";
        	new AsyncTask<String, Void, String>() {
        		@Override
        		protected String doInBackground(String... params) {
        			return getMp4(params[0]);
        		}

        		@Override
        		protected void onPostExecute(String mp4) {
        			Uri uri = Uri.parse(mp4); 
        			videoPlay(uri);
        		}
        	}.execute(url);
        }else{
        	handled = true;
        	new ErrorDialog(VideoPlay.this, R.style.error).show();
        }
        return handled;  
         }  
        });  
	}
	
	/**
	 * The m3u8 start and the mp4 retry both seek to the same ts, so the fallback resumes where the
	 * first attempt was meant to begin.
	 */
	public void videoPlay(Uri uri){
		
		
        video.setMediaController(new MediaController(this));  
        //添加控制条 前进 后退  
        video.setVideoURI(uri);  
        video.requestFocus();
        video.seekTo(ts);
        video.start();  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		editor = sharedPreferences.edit();
		// This local shadows the field, so the stored start offset is left unchanged.
		int ts = video.getCurrentPosition();
		editor.putString("url",url);
		editor.putString("type",type);
		editor.putString("num",num);
		editor.putInt("time",ts);
		// commit writes synchronously, so the position is stored before onPause returns.
		editor.commit();
	}
	public String GetM3u8Url(String url,String type) {
		String m3u8url_a = "http://v.you.com/player/getRealM3U8/vid/";
		String m3u8url_b = "/type/";
		String m3u8url_c = "/ts/";
		Date date = new Date();
		long time = date.getTime();
		// seconds part of the millisecond timestamp
		String timestamp = (time + "").substring(0, 10);
		String m3u8url_d = "/useKeyframe/0/video.m3u8";
		String m3u8url = m3u8url_a + url + m3u8url_b + type + m3u8url_c
				+ timestamp + m3u8url_d;
		return m3u8url;
	}
	
	
	
	
	 public String getMp4(String url)
	    {
		String requesturl = String
				.format("http://api.3g.youku.com/layout/phone2_1/play?point=1&id=%s&pid=YOUR_PID&format=4&language=guoyu&audiolang=1&guid=YOUR_GUID&ver=2.3.1&network=WIFI",url);
		String response = getContent(requesturl);
		String playurl = "";
		try {
			// Any failure, including the error text from getContent, which is not valid JSON,
			// returns "", and that empty string is what onPostExecute passes to videoPlay.
			playurl = new JSONObject(response).getJSONObject("results")
					.getJSONArray("3gphd").getJSONObject(0).getString("url");
			return playurl;

		} catch (Exception ex) {

			return playurl;

		}

	}

	public static String getContent(String strUrl) {

		try {
			URL url = new URL(strUrl);

			BufferedReader br = new BufferedReader(new InputStreamReader(
					url.openStream()));
			// Lines are joined without separators, which is harmless for JSON.
			StringBuffer sb = new StringBuffer("");
			String line = "";
			try {
				while ((line = br.readLine()) != null) {

					sb.append(line);

				}
			} finally {
				br.close();
			}
			return sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
			// Failures come back as text rather than an exception, so callers must tell this apart
			// from a real body.
			return "error open url:" + strUrl;
		}

	}
}
