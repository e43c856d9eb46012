/*
 * Tests drive MainActivity the way the native side does: each message goes through
 * ToolJni.JniRevMessage with a tag, and then the main looper is run so that any work the handling
 * posted gets done. Results are read back through Robolectric shadows. Entries logged under
 * "InterstitialAd" count the shown ads, entries under "cocos2dcpp" record outgoing messages, and
 * the shadows also expose started intents, dialogs and toasts. Every test starts from an activity
 * built on a signed package.
 */
package com.lorvorio.combat.fighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.xiaohu.tool.jni.ToolJni;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Fixed signature that is installed on the package; launch expects codesignstr to be derived
	 * from its char string.
	 */
	private static final Signature SIGNATURE = new Signature("308201a43082010da003020102");

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void install() {
		// The installer's part: on a device the package is signed.
		Application app = RuntimeEnvironment.getApplication();
		// This has to run before the activity is built, because launch compares codesignstr
		// against this signature's hash.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { SIGNATURE };
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs the posted ad load, so the preloaded interstitial already reports isLoaded in every
		// test.
		idle();
	}

	@Test
	public void launch() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		byte[] digest = MessageDigest.getInstance("MD5").digest(SIGNATURE.toCharsString().getBytes("UTF-8"));
		// A BigInteger drops leading zero bytes, so "%032x" pads the hash back to 32 lowercase hex
		// digits; signum 1 keeps the value positive.
		assertEquals(String.format("%032x", new BigInteger(1, digest)), activity.codesignstr);
		assertTrue(preloaded().isLoaded());
		controller.pause();
	}

	@Test
	public void tags0And5ShowThePreloadedInterstitialAndPreloadAnother() {
		InterstitialAd first = preloaded();
		send(0);
		assertEquals(1, shown());
		// Showing an ad uses up the preloaded interstitial, and a new object takes its place, so
		// tag 5 right after still has one to show.
		assertNotSame(first, preloaded());
		send(5);
		assertEquals(2, shown());
	}

	@Test
	public void tag1OpensTheStorePage() {
		send(1);
		assertStoreOpened("market://details?id=com.lorvorio.combat.fighter");
	}

	@Test
	public void tags2And4AndUnknownTagsOnlyLog() {
		// Tag 99 has no case of its own, so it stands for any unknown tag.
		for (int tag : new int[] { 2, 4, 99 }) {
			send(tag);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tag8ShowsAdsAndEveryFourthCallTheRateDialogThreeTimesAtMost() {
		List<Integer> dialogs = new ArrayList<Integer>();
		// Across 20 calls the dialog appears on calls 5, 9 and 13 and never again; every other
		// call shows one ad instead.
		for (int call = 1; call <= 20; call++) {
			int ads = shown();
			send(8);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				dialogs.add(call);
				assertEquals("Thank you!", shadowOf(dialog).getTitle());
				dialog.getButton(call == 5 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				idle();
				assertFalse(dialog.isShowing());
			} else {
				assertEquals(ads + 1, shown());
			}
		}
		assertEquals(Arrays.asList(5, 9, 13), dialogs);
		assertStoreOpened("market://details?id=com.lorvorio.combat.fighter");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tag21AsksToExitAndCancelDismisses() {
		send(21);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Want to Exit?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tag22ShowsTheToastAndSendsNothing() {
		send(22);
		assertEquals("Sorry, No Enough Money!", ShadowToast.getTextOfLatestToast());
		// An outgoing message would be logged under "cocos2dcpp", so an empty log means tag 22
		// sent nothing.
		assertTrue(ShadowLog.getLogsForTag("cocos2dcpp").isEmpty());
	}

	@Test
	public void tag23SendsTheSignatureHashUnderTag20() {
		send(23);
		// The reply goes out under tag 20 with the hash as the text, and is logged as "tag:20
		// <hash>".
		assertEquals("tag:20 " + activity.codesignstr, ShadowLog.getLogsForTag("cocos2dcpp").get(0).msg);
	}

	@Test
	public void morePubOpensThePublisherSearch() {
		activity.MorePub();
		assertStoreOpened("market://search?q=pub:ExampleStudio");
	}

	@Test
	public void showadsShowsANewInterstitialOnceLoaded() {
		activity.showads();
		// showads loads a new ad, and the load finishes only when the looper runs, so nothing is
		// shown yet.
		assertEquals(0, shown());
		idle();
		assertEquals(1, shown());
	}

	@Test
	public void displayInterstitialShowsOnlyALoadedAd() {
		activity.initialads();
		// The newly initialised ad is not loaded yet, so this call shows nothing.
		activity.displayInterstitial();
		assertEquals(0, shown());
		idle();
		activity.displayInterstitial();
		assertEquals(1, shown());
	}

	@Test
	public void stringToMD5GivesZeroPaddedLowercaseHex() {
		// Well-known MD5 digests of the empty string and "abc", both 32 lowercase hex digits.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MainActivity.stringToMD5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MainActivity.stringToMD5("abc"));
	}

	private void send(int tag) {
		// ToolJni passes the call on to its registered listener, and idle then runs whatever that
		// listener posted.
		ToolJni.JniRevMessage("native", tag);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private InterstitialAd preloaded() {
		// Reads the private field by reflection, which returns whichever interstitial is current
		// at that moment.
		return ReflectionHelpers.getField(activity, "init_interstitial");
	}

	private int shown() {
		// Each show of a loaded ad logs exactly one entry under this tag, so the log size is the
		// number of ads shown.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private void assertStoreOpened(String uri) {
		// Takes the next started intent from the queue, so two calls in a row check two separate
		// launches.
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(uri, it.getDataString());
		assertEquals("com.android.vending", it.getComponent().getPackageName());
	}
}
