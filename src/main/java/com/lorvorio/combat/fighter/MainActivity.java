/*
 * Hosts the Cocos2d-x game in an Android activity and carries out requests that the native game
 * sends through ToolJni. The constructor registers the activity as the JniBack listener, so each
 * call to JniRevMessage carries an integer tag that selects a UI action: an interstitial ad, the
 * store page, a rate or exit dialog, a toast, or a reply holding an MD5 of the app signature.
 * onCreate computes that hash into codesignstr, and until then tag 23 would reply with the field's
 * default. Interstitials are loaded in advance by initialads and shown later on the UI thread, and
 * analytics sessions follow onPause and onResume.
 */
package com.lorvorio.combat.fighter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.xiaohu.tool.jni.JniBack;
import com.xiaohu.tool.jni.ToolJni;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements JniBack{

	MainActivity _instance;
	private AdView adView;
	private InterstitialAd interstitial;
	public Message message;

	static {
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Because registration happens here, the native side can call back before onCreate has
	 * assigned _instance or codesignstr.
	 */
	public MainActivity(){
		ToolJni.setListen(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This assignment must come before getSign, which reads the package name through
		// _instance.
		_instance = this;
		String sign = getSign(this);
		codesignstr = stringToMD5(sign);

		// Starts loading the first interstitial now, so one may already be ready when tag 0, 5 or
		// 8 asks to show it.
		this.initialads();
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Requests 5/6/5 bits of red/green/blue, no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	private int adsproperty = 10;
	private boolean sjpadsready = false;
	private int pausecount = 0;
	private InterstitialAd init_interstitial;
	
	private void showxtadmiddleUI() {
		
	}
	
	private RelativeLayout parentLayout;
	private RelativeLayout startappparentLayout;
	private String TAG = "AirRaiden";
	private boolean googleLoginSuccess = false;
	
	/**
	 * mhash is used only in the log lines. Tags 2 and 4 only log, and any tag not listed does
	 * nothing. Every action that touches views is posted through runOnUiThread inside the helper
	 * it calls.
	 */
	public void JniRevMessage(String mhash, int x_tag) {
		
		switch (x_tag) {
		case 0:
			
			this.showadmobadsUI();
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;
			
		case 1:
			
			this.showRatetoUI();
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;
		case 2:

			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;

			
		case 4:
	
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;
		
		case 5:
			
			this.showadmobadsUI();
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;
			
		case 8:
			this.GameOverAdsUI();
			
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;
		case 21:
			this.showExitUI();
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;
		case 22:
			this.NoEnoughUI("Sorry, No Enough Money!");
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;

		case 23:
			
			// report the signature hash back to the native side
			ToolJni.sendJniMessage(codesignstr, 20);
			Log.d("jnimsg", mhash + " tag:" + x_tag);
			break;

		default:
			break;
		}
	}
	

	
	private boolean firstgameover = true;
	private int overcount = 0;
	public int gameovercount = 0;
	public int rateuicount = 0;
	private void NoEnoughUI(final String nomatch) {
		try {
			runOnUiThread(new Runnable() {
				public void run() {

					Toast.makeText(_instance, nomatch,	Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception localException) {
			Log.e("error", "error", localException);
		}
		
	}
	private int gamescores = 0;
	public String codesignstr = "abc";
	/**
	 * Lists every installed package with its signatures and returns the first signature of the
	 * entry whose name matches this app. It returns null if no entry matches.
	 */
	private String getSign(Context context) {  
        
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(  
                PackageManager.GET_SIGNATURES);  
        Iterator<PackageInfo> iter = apps.iterator();  
        while (iter.hasNext()) {  
            PackageInfo packageinfo = iter.next();  
            String packageName = packageinfo.packageName;  
            if(packageName.equals(_instance.getPackageName())){  
            	  return packageinfo.signatures[0].toCharsString(); 
            }
          
        }  
        return null;  
    }  	
	/**
	 * Hashes the UTF-8 bytes of the text and hex-encodes the 16-byte digest. It returns null if
	 * MD5 or UTF-8 is unavailable.
	 */
	public static String stringToMD5(String plainText) {
	    byte[] secretBytes = null;
	    try { secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
	    } 
	    catch (NoSuchAlgorithmException e) { e.printStackTrace(); return null;
	    } 
	    catch (UnsupportedEncodingException e) { e.printStackTrace(); return null; }
	    StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
	    for (byte secretByte : secretBytes) {
	        // toHexString drops leading zeros, so a byte of 0x0a would give "a". Prepending "0"
	        // turns it into "0a" and keeps the result at two characters per byte, 32 in all.
	        if ((secretByte & 0xff) < 0x10) {
	            md5code.append("0");
	        }
	        md5code.append(Integer.toHexString(secretByte & 0xff));
	    }
	    return md5code.toString();
	}
	private void showxtadadsUI() {
		try {

			runOnUiThread(new Runnable() {
				public void run() {

				}
			});
		} catch (Exception localException) {
			Log.e("djjd", "error", localException);
		}
	}

	/**
	 * Creates a fresh interstitial on each call and shows it as soon as it finishes loading. Load
	 * failures are ignored.
	 */
	public void showads() {
	    interstitial = new InterstitialAd(this);

	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	    interstitial.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        if (interstitial.isLoaded()) {
	          interstitial.show();
	        } else {
	          Log.d("aa", "Interstitial ad was not ready to be shown.");
	        }
	      }

	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	      }
	    });

	    AdRequest adRequest = new AdRequest.Builder().build();

	    interstitial.loadAd(adRequest);
	  }
	
	public void initialads() {
	    
		
		init_interstitial = new InterstitialAd(this);

		

		
		init_interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    AdRequest adRequest = new AdRequest.Builder().build();
	    
	    init_interstitial.loadAd(adRequest);
	    
	    
	    // Reloading when an ad is closed means the next displayInterstitial call can find a new ad
	    // ready.
	    init_interstitial.setAdListener(new AdListener() {
	     
	      @Override
	      public void onAdClosed() {
	    	  super.onAdClosed();
	    	  AdRequest adRequest = new AdRequest.Builder().build();
	    	  init_interstitial.loadAd(adRequest);
	      }
	      
	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	      }
	    });
	  }
	
	/**
	 * Shows the ad only if it has finished loading. Otherwise it returns at once without waiting.
	 */
	public void displayInterstitial() {
	    if (init_interstitial.isLoaded()) {
	    	init_interstitial.show();
	    }
	  }
	
	private void showadmobadsUI() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					
					displayInterstitial();
				    // Replaces init_interstitial with a new instance and starts a new load for the
				    // next request.
				    initialads();
				}
			});
		} catch (Exception localException) {
			Log.e("djjd", "error", localException);
		}
	}

	
	
	
	private void showRatetoUI() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {

					Rate();
				}
			});
		} catch (Exception localException) {
			Log.e("djjd", "error", localException);
		}
	}
	
	public void MorePub() {

		Uri uri = Uri.parse("market://search?q=pub:ExampleStudio");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Names the store's activity class explicitly, and the new-task flag lets the store open
		// as a separate task.
		it.setClassName("com.android.vending",
				"com.android.vending.AssetBrowserActivity");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}
	
	/**
	 * Starting from 0, the first four calls show ads and raise gameovercount to 4. The fifth call
	 * sees 4, resets it to 0, shows the rate dialog, and then increments it to 1. The next trigger
	 * is the ninth call, then the thirteenth. rateuicount stops the dialog after three showings,
	 * and from then on every call shows an ad.
	 */
	private void GameOverAdsUI() {
		if (gameovercount == 4 && rateuicount <3) {
			gameovercount = 0;
			this.showRateUI();
			rateuicount++;
			
		} else {
			this.showadmobadsUI();
		}
		gameovercount++;
	}
	private void showRateUI() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {

					dialogRate();
				}
			});
		} catch (Exception localException) {
			Log.e("djjd", "error", localException);
		}
	}
	
	protected void dialogRate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("If you like our game, please give us 5 star!");
		builder.setTitle("Thank you!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Rate();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog builderInner = builder.create();
		builderInner.show();

	}
	
	public void Rate() {

		// Builds a store details link from this app's own package name, so the link follows the
		// package rather than a fixed id.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}
	
	private void showExitUI() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {

					dialogExit();
				}
			});
		} catch (Exception localException) {
			Log.e("djjd", "error", localException);
		}
	}
	
	protected void dialogExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Want to Exit?");
		builder.setTitle("Tips");
		builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Ends the whole process immediately instead of finishing only the activity.
				System.exit(0);
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog builderInner = builder.create();
		builderInner.show();

	}
	protected void onPause() {
		super.onPause();
		// The MobclickAgent pause and resume calls are paired with the lifecycle so analytics can
		// measure sessions.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
